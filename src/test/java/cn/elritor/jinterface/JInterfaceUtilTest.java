/*
 * Tests three things. First, which common parameters JInterfaceUtil.getPostParameters adds to a
 * request from the static UserUtil state. Second, that JInterfaceRunner sends a request on the
 * caller's thread to the test server. Third, that parseResult reads a JSON reply into named
 * fields. UserUtil's fields are static and outlive a test, so reset() puts them back before each
 * case: logged out, with no device, session, fix or address.
 */
package cn.elritor.jinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cn.elritor.TestServer;
import cn.elritor.util.UrlUtil;
import cn.elritor.util.UserUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;

/**
 * The common fields that every request carries, as JInterfaceUtil adds them; the runner that sends
 * a request; replies read into their fields.
 */
public class JInterfaceUtilTest {

	@Before
	public void reset() {
		UserUtil.myId = -1;
		UserUtil.deviceId = null;
		UserUtil.mySessionKey = null;
		UserUtil.adjustedLatitude = 0;
		UserUtil.adjustedLongitude = 0;
		UserUtil.address = null;
	}

	/**
	 * Returns the named parameter's value, or null when it is absent. It also fails when the name
	 * occurs more than once, so a doubled common field is caught too: two "uid" pairs give a count
	 * of 2 against the expected 1.
	 */
	private static String value(List<NameValuePair> pairs, String name) {
		String found = null;
		int count = 0;
		for (NameValuePair p : pairs) {
			if (p.getName().equals(name)) {
				found = p.getValue();
				count++;
			}
		}
		assertEquals("occurrences of " + name, found == null ? 0 : 1, count);
		return found;
	}

	@Test
	public void loggedOutRequestSendsOnlyUid() {
		// With myId at -1 and the rest cleared, uid is the one common field sent, as "-1". Device,
		// session, location and city are all left out.
		List<NameValuePair> pairs = JInterfaceUtil.getPostParameters(new GetTopicList());
		assertEquals("-1", value(pairs, "uid"));
		assertNull(value(pairs, "did"));
		assertNull(value(pairs, "sk"));
		assertNull(value(pairs, "la"));
		assertNull(value(pairs, "ci"));
	}

	@Test
	public void requestOwnUidIsKept() {
		UserUtil.myId = 5;
		GetTrends trends = new GetTrends();
		// The request's own userId of 9 is kept over the logged-in id of 5.
		trends.userId = 9L;
		assertEquals("9", value(JInterfaceUtil.getPostParameters(trends), "uid"));
	}

	@Test
	public void sessionDeviceLocationAndAddressGoTogether() {
		UserUtil.myId = 5;
		UserUtil.deviceId = "dev1";
		UserUtil.mySessionKey = "key1";
		UserUtil.adjustedLatitude = 39.9;
		UserUtil.adjustedLongitude = 116.4;
		UserUtil.address = new UserUtil.Address();
		UserUtil.address.city = " 北京 ";
		// With every field set, the city is trimmed from " 北京 " to "北京". The unset address parts
		// are sent as empty strings, not left out.
		List<NameValuePair> pairs = JInterfaceUtil.getPostParameters(new GetTopicList());
		assertEquals("5", value(pairs, "uid"));
		assertEquals("dev1", value(pairs, "did"));
		assertEquals("key1", value(pairs, "sk"));
		assertEquals("39.9", value(pairs, "la"));
		assertEquals("116.4", value(pairs, "lo"));
		assertEquals("北京", value(pairs, "ci"));
		assertEquals("", value(pairs, "di"));
		assertEquals("", value(pairs, "pr"));
		assertEquals("", value(pairs, "st"));
		assertEquals("", value(pairs, "sn"));
	}

	@Test
	public void noLocationWithoutFixNorForGetCoordinate() {
		UserUtil.adjustedLatitude = 39.9;
		// Only the latitude is set, so no location is sent even though an address exists.
		UserUtil.address = new UserUtil.Address();
		// half a fix is no fix
		assertNull(value(JInterfaceUtil.getPostParameters(new GetTopicList()), "la"));

		UserUtil.adjustedLongitude = 116.4;
		// GetCoordinate sends its own coordinates as la and lo in place of the user's fix, and
		// adds no ci although an address is set.
		GetCoordinate coordinate = new GetCoordinate();
		coordinate.latitude = 39.0;
		coordinate.longitude = 116.0;
		List<NameValuePair> pairs = JInterfaceUtil.getPostParameters(coordinate);
		assertEquals("39.0", value(pairs, "la"));
		assertEquals("116.0", value(pairs, "lo"));
		assertNull(value(pairs, "ci"));
	}

	@Test
	public void aRunnerOnTheCallersThreadSendsTheRequestAndFailsQuietlyWithoutAHandler() throws Exception {
		TestServer.start();
		GetTopicList topics = new GetTopicList();
		JInterfaceRunner runner = new JInterfaceRunner(topics, null, null, null);
		// With runInNewThread off, start() runs the request on this thread, so topics is filled by
		// the time start() returns.
		runner.runInNewThread = false;
		runner.start();
		assertNotNull(topics.topics);

		// showFailed is on, but there is no handler to show the failure through
		GetTopicList missing = new GetTopicList() {
			@Override
			public String getUrl() {
				return UrlUtil.BASE_URL + "no_such_request.php";
			}
		};
		runner = new JInterfaceRunner(missing, null, null, null);
		runner.runInNewThread = false;
		// The URL has nothing behind it on the server, so the request fails. No exception escapes,
		// and topics stays null.
		runner.start();
		assertNull(missing.topics);
	}

	@Test
	public void repliesKeepTheirTexts() throws Exception {
		GetSingleComment comment = new GetSingleComment();
		// parseResult maps the reply's short keys to fields, such as "ct" to content and "ci" to
		// commenterIcon.
		comment.parseResult("{\"cr\":\"李四\",\"ci\":\"u2\",\"ct\":\"味道不错\"}");
		assertEquals("味道不错", comment.content);
		assertEquals("u2", comment.commenterIcon);

		GetFollowLocation location = new GetFollowLocation();
		location.parseResult("{\"lid\":3,\"sn\":\"老北京炸酱面馆\",\"tag\":\"面食\",\"dsc\":\"地道\","
				+ "\"add\":\"东城区\",\"cat\":1,\"apr\":35.5}");
		assertEquals("老北京炸酱面馆", location.shopName);
		assertEquals("面食", location.tag);
		assertEquals("地道", location.description);
		assertEquals("东城区", location.address);
		// The cast picks the int overload of assertEquals for the boxed category.
		assertEquals(1, (int) location.category);
		assertEquals(35.5, location.averagePrice, 0);
	}
}
