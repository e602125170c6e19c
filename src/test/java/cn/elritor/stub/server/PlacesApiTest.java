package cn.elritor.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.elritor.TestServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The place, movie and collect endpoints' rules, through plain HTTP to the stand-in server. */
public class PlacesApiTest {
	private static final String BASE = System.getProperty("cn.elritor.baseUrl", "http://127.0.0.1:8765/");
	private static final String HERE = "&la=39.9151&lo=116.4039";

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void listsArePagedNearestFirst() throws Exception {
		JSONObject page = new JSONObject(post("get_restaurants", "tp=1&pg=2&pgs=10" + HERE));
		assertEquals(3, page.getInt("pgc"));
		JSONArray loc = page.getJSONArray("loc");
		assertEquals(10, loc.length());
		for (int i = 1; i < loc.length(); i++)
			assertTrue(loc.getJSONObject(i - 1).getDouble("dis") <= loc.getJSONObject(i).getDouble("dis"));
		JSONArray shows = new JSONObject(post("movie_shows", "id=1" + HERE)).getJSONArray("ms");
		assertEquals(2, shows.getJSONObject(0).getLong("id")); // 长安电影院 is the nearest of the three
		assertEquals(0, new JSONObject(post("search_restaurants", "k=zzz" + HERE)).getJSONArray("loc").length());
	}

	@Test
	public void focusListsNameTheFollowedCollectors() throws Exception {
		String me = "sk=" + new JSONObject(post("login", "un=zhangsan&pw=123456")).getString("sk");
		JSONArray loc = new JSONObject(post("get_restaurants", "tp=2&" + me + HERE)).getJSONArray("loc");
		assertEquals(2, loc.length());
		assertEquals("王五", loc.getJSONObject(0).getString("nl"));
		JSONArray focus = new JSONArray(post("get_collects", "tid=1&tp=2&" + me));
		assertEquals(3, focus.length()); // two restaurants and 李四's cinema
		assertEquals("李四", focus.getJSONObject(2).getString("nl"));
		assertEquals(2, focus.getJSONObject(2).getInt("tp"));
	}

	@Test
	public void collectShowsInDetailAndListOnce() throws Exception {
		String me = "sk=" + new JSONObject(post("login", "un=sunqi_99&pw=123456")).getString("sk");
		assertEquals(0, new JSONObject(post("collect", "ttp=3&cid=2&" + me)).getInt("err"));
		assertEquals(1, new JSONObject(post("collect", "ttp=3&cid=2&" + me)).getInt("err"));
		JSONObject detail = new JSONObject(post("mov_detail", "id=2&" + me));
		assertEquals(1, detail.getInt("ic"));
		assertEquals(1, detail.getInt("cc"));
		JSONArray own = new JSONArray(post("get_collects", "tid=5&tp=0&" + me));
		assertEquals(1, own.length());
		assertEquals(1, own.getJSONObject(0).getInt("tp")); // the movies group
		assertEquals("城市之光", own.getJSONObject(0).getString("n"));
		assertEquals(0, new JSONObject(post("uncollect", "ttp=3&cid=2&" + me)).getInt("err"));
		assertEquals(0, new JSONObject(post("mov_detail", "id=2&" + me)).getInt("ic"));
	}

	private static String post(String name, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + name + ".php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
