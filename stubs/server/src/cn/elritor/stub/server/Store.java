// Stand-in for the app's backend server (stubs/server), which cannot be had.
package cn.elritor.stub.server;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in server (stubs/): the in-memory state, seeded from the data file (seed.json).
 * <p>
 * Each top-level array of the seed is a table of JSONObjects ({@link #table}); each top-level
 * object a single record ({@link #object}: "version", "notification"); "images" maps seeded image
 * keys to a colour, drawn as a small PNG; a text ("about") is left alone. Rows use the keys the
 * app reads, except that every row's own id is "id" and a row names another row's id by a key of
 * its own (uid, fid, tid, tgt, cid):
 * <ul>
 * <li>users: id, un, pw (password), nn, rn, sex (0 male, 1 female), btd (birthday seconds), cid
 * (city id), ph, pv (phone verified), em, ick, s (signature), sb/tb (Sina/Tencent bound) with
 * sbn/tbn (the bound Weibo account name), as (autoSync), la, lo;
 * <li>restaurants, plazas: id, sn, ick, tag, dsc, add, ph, apr, hot, la, lo, optional dtl (rows of
 * did, cnt, ick); restaurants also rec and pick (1 = editor's pick);
 * <li>cinemas: id, cn, ick, add, ph, dsc, tag, cid, la, lo;
 * <li>movies: id, mn, ick, tp, l, p, t (date text), dir, act, ori, age, dsc, dtl (plot), soon (1 =
 * coming soon), shows (rows of cid = cinema id, p = price, tl = times "10:30|13:00");
 * <li>topics: id, tt, ct, ick, t;
 * <li>trends: id, uid (author), tp, tt (target type), tgt (target id), nm, ct, ick, la, lo, t,
 * to (topic id);
 * <li>replies: id, tid (trend id), uid, ct, t; follows: uid, fid; collects: id, uid, ttp, tgt, t.
 * <li>messages: id, uid (sender), tid (recipient), ct, ick, t; contacts: uid, ph (a number in that
 * user's contact list). A trend about an astro sign has tt 4 and tgt the sign's index.
 * </ul>
 * A negative number t in a seeded row means that many seconds before the start. Dates are Unix
 * seconds ({@link #now}).
 */
public class Store {
	public final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	public final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
	/** Session key to user id. */
	public final Map<String, Long> sessions = new HashMap<String, Long>();
	/** Image key to image bytes. */
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private long lastId;

	public Store(File seedFile) throws IOException, JSONException {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		long start = now();
		for (Iterator<String> it = seed.keys(); it.hasNext();) {
			String name = it.next();
			JSONArray rows = seed.optJSONArray(name);
			if (name.equals("images")) {
				JSONObject colours = seed.getJSONObject(name);
				for (Iterator<String> keys = colours.keys(); keys.hasNext();) {
					String key = keys.next();
					images.put(key, png(Integer.parseInt(colours.getString(key), 16)));
				}
			} else if (rows != null) {
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					if (row.opt("t") instanceof Number && row.getLong("t") < 0)
						row.put("t", start + row.getLong("t"));
					lastId = Math.max(lastId, row.optLong("id"));
					table(name).add(row);
				}
			} else if (seed.opt(name) instanceof JSONObject) {
				objects.put(name, seed.getJSONObject(name));
			}
		}
	}

	private static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The rows of a table, made empty the first time an unseeded name is asked for. */
	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, n -> new ArrayList<JSONObject>());
	}

	/** A single record of the seed ("version", "notification"), or null. */
	public JSONObject object(String name) {
		return objects.get(name);
	}

	/** The row of the table whose "id" is id, or null. */
	public JSONObject find(String table, long id) {
		for (JSONObject row : table(table)) {
			if (row.optLong("id") == id)
				return row;
		}
		return null;
	}

	/** The first row of the table whose key holds the text value, or null. */
	public JSONObject find(String table, String key, String value) {
		for (JSONObject row : table(table)) {
			if (row.has(key) && row.optString(key).equals(value))
				return row;
		}
		return null;
	}

	/** A new id, above every id given so far (ids are unique across the tables). */
	public long newId() {
		return ++lastId;
	}

	/**
	 * The current user: the users row of the session that sk names, or null (anonymous) when sk is
	 * missing or unknown. The request's uid is not trusted: GetTrends sends its target user as uid.
	 */
	public JSONObject me(Request q) {
		Long uid = sessions.get(q.get("sk", ""));
		return uid == null ? null : find("users", uid);
	}

	/** Opens a session for the user and returns its key. */
	public String newSession(long uid) {
		String sk = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sk, uid);
		return sk;
	}

	/** Keeps an uploaded image and returns its new key (hex); "" when there is no image. */
	public String putImage(byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return "";
		String key = UUID.randomUUID().toString().replace("-", "");
		images.put(key, bytes);
		return key;
	}

	/** Now, in Unix seconds, the date format of every request and reply. */
	public static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * The page that the request's pg (1-based, default 1) and pgs (default 20) pick from rows; puts
	 * the total number of pages into reply as "pgc".
	 */
	public static <T> List<T> page(Request q, List<T> rows, JSONObject reply) throws JSONException {
		int pg = Math.max(1, q.getInt("pg", 1));
		int pgs = Math.max(1, q.getInt("pgs", 20));
		reply.put("pgc", (rows.size() + pgs - 1) / pgs);
		int from = Math.min(rows.size(), (pg - 1) * pgs);
		return rows.subList(from, Math.min(rows.size(), from + pgs));
	}

	/**
	 * The t cursor: the rows whose "t" is at or before the request's t (or now, when it sent none),
	 * so that paging stays stable while new rows arrive; puts that t into reply as "t".
	 */
	public static List<JSONObject> upTo(Request q, List<JSONObject> rows, JSONObject reply) throws JSONException {
		long t = q.getLong("t", 0);
		if (t <= 0)
			t = now();
		reply.put("t", t);
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (row.optLong("t") <= t)
				result.add(row);
		}
		return result;
	}

	/** Great-circle distance in metres. */
	public static double distance(double la1, double lo1, double la2, double lo2) {
		double dla = Math.toRadians(la2 - la1), dlo = Math.toRadians(lo2 - lo1);
		double a = Math.pow(Math.sin(dla / 2), 2)
				+ Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dlo / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/**
	 * The reply's "dis": whole metres from the request's la/lo to the row's la/lo; 0 (which the app
	 * hides) when either has no position.
	 */
	public static double dis(Request q, JSONObject row) {
		double la = q.getDouble("la", 0), lo = q.getDouble("lo", 0);
		if (la == 0 || lo == 0 || row.optDouble("la", 0) == 0 || row.optDouble("lo", 0) == 0)
			return 0;
		return Math.round(distance(la, lo, row.optDouble("la"), row.optDouble("lo")));
	}

	/** A new object with those of the keys that row has. */
	public static JSONObject pick(JSONObject row, String... keys) throws JSONException {
		JSONObject result = new JSONObject();
		for (String key : keys) {
			if (row.has(key))
				result.put(key, row.get(key));
		}
		return result;
	}
}
