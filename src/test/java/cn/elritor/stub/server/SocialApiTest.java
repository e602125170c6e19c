package cn.elritor.stub.server;

import static cn.elritor.stub.server.AccountApiTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import cn.elritor.TestServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The trend and people endpoints' rules, through plain HTTP to the stand-in server. */
public class SocialApiTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void theCursorKeepsLaterPagesStableWhileNewTrendsArrive() throws Exception {
		String sk = post("login", "un", "lisi_01", "pw", "123456").getString("sk");
		String t = post("get_trends", "tp", "1", "pgs", "2").getString("t");
		String page2 = post("get_trends", "tp", "1", "pg", "2", "pgs", "2", "t", t).getJSONArray("trends").toString();
		Thread.sleep(1100); // the cursor counts whole seconds
		assertEquals(0, post("comment", "sk", sk, "tp", "200", "ct", "刚发的一条").getInt("err"));

		assertEquals(page2, post("get_trends", "tp", "1", "pg", "2", "pgs", "2", "t", t).getJSONArray("trends").toString());
		JSONObject newest = post("get_trends", "tp", "1", "pgs", "2").getJSONArray("trends").getJSONObject(0);
		assertEquals("刚发的一条", newest.getString("ct"));
		assertEquals("李四", newest.getString("nn"));
	}

	@Test
	public void onlyTheAuthorDeletesATrend() throws Exception {
		String author = post("login", "un", "zhangsan", "pw", "123456").getString("sk");
		String other = post("login", "un", "wangwu", "pw", "123456").getString("sk");
		assertEquals(0, post("comment", "sk", author, "tp", "12", "tt", "1", "id", "3", "ct", "水煮鱼很辣").getInt("err"));
		JSONObject trend = post("get_comment", "tp", "12", "id", "3").getJSONArray("cmm").getJSONObject(0);
		assertEquals("川味小馆", trend.getString("nm"));
		String tid = trend.getString("tid");

		assertEquals(1, post("del_trend", "sk", other, "tid", tid).getInt("err"));
		assertEquals(0, post("del_trend", "sk", author, "tid", tid).getInt("err"));
		assertNotEquals(tid, post("get_my_trends", "tid", "1").getJSONArray("trends").getJSONObject(0).getString("tid"));
	}

	@Test
	public void theSmsCodeVerifiesThePhone() throws Exception {
		JSONObject reg = post("reg", "un", "phone_user", "nn", "验证者", "pw", "abcdef");
		String sk = reg.getString("sk");
		assertEquals(0, post("send_SMS", "sk", sk, "ph", "13700000009").getInt("err"));
		String code = System.getProperty("cn.elritor.stub.sms.13700000009");

		assertEquals(1, post("active_user", "sk", sk, "ct", code.equals("000000") ? "111111" : "000000").getInt("err"));
		assertEquals(0, post("active_user", "sk", sk, "ct", code).getInt("err"));
		JSONObject profile = post("get_user_profile", "tid", reg.getString("uid"));
		assertEquals(1, profile.getInt("pv"));
		assertEquals("13700000009", profile.getString("ph"));
	}
}
