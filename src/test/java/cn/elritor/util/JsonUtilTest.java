/*
 * Checks that JsonUtil.optDate reads a number or numeric string as Unix seconds (times 1000 for
 * milliseconds) and gives null for a missing key or non-numeric text.
 */
package cn.elritor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilTest {

	@Test
	public void datesAreUnixSecondsAndBadOnesAreNull() throws Exception {
		JSONObject obj = new JSONObject("{\"t\":1700000000,\"s\":\"1700000001\",\"bad\":\"昨天\"}");
		assertEquals(1700000000000L, JsonUtil.optDate(obj, "t").getTime());
		assertEquals(1700000001000L, JsonUtil.optDate(obj, "s").getTime());
		assertNull(JsonUtil.optDate(obj, "missing"));
		assertNull(JsonUtil.optDate(obj, "bad"));
	}
}
