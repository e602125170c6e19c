// Stand-in for the app's backend server (stubs/server), which cannot be had.
package cn.elritor.stub.server;

import cn.elritor.util.AstroUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in server (stubs/): the trend endpoints. get_trends, get_comment, get_astro_comment,
 * get_single_comment, comment, reply, del_trend and share. A trend's tp is a TrendUtil type code, its
 * tt a target type (0 plaza, 1 restaurant, 2 cinema, 3 movie, 4 astro sign) and tgt the target's id
 * (the sign index for tt 4); lists are newest first. err 1 is a refusal (not signed in, not the
 * author), 2 a missing or bad field.
 */
class TrendApi {
	/** The trend types their author may delete: comments, wishes and i-express posts. */
	private static final List<Integer> DELETABLE = Arrays.asList(6, 8, 10, 12, 14, 200);
	/** How many of the latest replies a list row carries. */
	private static final int EMBEDDED_REPLIES = 3;

	static void register(StubServer s) {
		Store st = s.store;
		// tp: 0 hot (most replies first), 1 new, 2 trends of the users the viewer follows, 3 the
		// viewer's own, 9 those of user uid that have a location (the trend map).
		s.add("get_trends", q -> {
			JSONObject me = st.me(q);
			long viewer = me == null ? -1 : me.getLong("id");
			int tp = q.getInt("tp", 0);
			long owner = tp == 9 ? q.getLong("uid", -1) : viewer;
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : st.table("trends")) {
				long author = row.getLong("uid");
				if (tp == 2 && !UserApi.follows(st, viewer, author) || (tp == 3 || tp == 9) && author != owner
						|| tp == 9 && (row.optDouble("la", 0) == 0 || row.optDouble("lo", 0) == 0) || !passes(st, q, row))
					continue;
				rows.add(row);
			}
			newestFirst(rows);
			if (tp == 0)
				rows.sort(Comparator.comparingInt((JSONObject row) -> -replies(st, row.optLong("id")).size()));
			return trendPage(st, q, rows, "trends", true);
		});
		// The comments of one type (tp) on one target (id).
		s.add("get_comment", q -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : st.table("trends")) {
				if (row.optLong("tgt") == q.getLong("id", -1) && (q.get("tp") == null || row.optInt("tp") == q.getInt("tp", 0)))
					rows.add(row);
			}
			newestFirst(rows);
			return trendPage(st, q, rows, "cmm", false);
		});
		// The trends about the astro sign whose index (AstroUtil.ASTRO_NAME_ARRAY) is ttp.
		s.add("get_astro_comment", q -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : st.table("trends")) {
				if (row.optInt("tt") == 4 && row.optLong("tgt") == q.getLong("ttp", -1))
					rows.add(row);
			}
			newestFirst(rows);
			return trendPage(st, q, rows, "cmm", false);
		});
		// No err is read here: a trend that is not there gives an empty reply list.
		s.add("get_single_comment", q -> {
			JSONObject reply = new JSONObject();
			JSONObject trend = st.find("trends", q.getLong("tid", -1));
			if (trend == null)
				return reply.put("rpl", new JSONArray());
			JSONObject me = st.me(q), author = st.find("users", trend.getLong("uid"));
			List<JSONObject> replies = replies(st, trend.getLong("id"));
			reply.put("cr", author.optString("nn")).put("cid", author.getLong("id")).put("t", trend.getLong("t"))
					.put("ick", trend.optString("ick")).put("cnt", replies.size())
					.put("ic", me != null && UserApi.collected(st, me.getLong("id"), 7, trend.getLong("id")) ? 1 : 0);
			return reply.put("rpl", replyItems(st, q, Store.page(q, replies, reply)));
		});
		// A new trend by the viewer on target tt/id (id 0: none, as for wishes and i-express posts,
		// but for tt 4, where it is the first sign),
		// in topic "to" when sent. Feedback (tp 52) is kept apart: it is no public trend.
		s.add("comment", q -> {
			JSONObject me = st.me(q);
			if (me == null)
				return AccountApi.err(1);
			String ct = q.get("ct", "");
			int tp = q.getInt("tp", 12), tt = q.getInt("tt", 0);
			long id = q.getLong("id", 0);
			String nm = id == 0 && tt != 4 ? "" : targetName(st, tt, id);
			if (ct.isEmpty() || nm == null)
				return AccountApi.err(2);
			if (tp == 52) {
				st.table("feedbacks").add(new JSONObject().put("id", st.newId()).put("uid", me.getLong("id"))
						.put("ct", ct).put("ick", st.putImage(q.file)).put("t", Store.now()));
				return AccountApi.err(0);
			}
			JSONObject row = new JSONObject().put("id", st.newId()).put("uid", me.getLong("id")).put("tp", tp)
					.put("tt", tt).put("tgt", id).put("nm", nm).put("ct", ct).put("ick", st.putImage(q.file))
					.put("la", q.getDouble("la", 0)).put("lo", q.getDouble("lo", 0)).put("t", Store.now());
			if (q.get("to") != null)
				row.put("to", q.getLong("to", 0));
			st.table("trends").add(row);
			return AccountApi.err(0);
		});
		// A reply to trend tid; its text may be empty (a wish's greeting). n: the replies now.
		s.add("reply", q -> {
			JSONObject me = st.me(q), trend = st.find("trends", q.getLong("tid", -1));
			if (me == null)
				return AccountApi.err(1);
			if (trend == null)
				return AccountApi.err(2);
			st.table("replies").add(new JSONObject().put("id", st.newId()).put("tid", trend.getLong("id"))
					.put("uid", me.getLong("id")).put("ct", q.get("ct", "")).put("t", Store.now()));
			return AccountApi.err(0).put("n", replies(st, trend.getLong("id")).size());
		});
		// Only the author deletes, and only a deletable type; the replies go with the trend.
		s.add("del_trend", q -> {
			JSONObject me = st.me(q), trend = st.find("trends", q.getLong("tid", -1));
			if (trend == null)
				return AccountApi.err(2);
			if (me == null || trend.getLong("uid") != me.getLong("id") || !DELETABLE.contains(trend.optInt("tp")))
				return AccountApi.err(1);
			long id = trend.getLong("id");
			st.table("trends").remove(trend);
			st.table("replies").removeIf(r -> r.optLong("tid") == id);
			return AccountApi.err(0);
		});
		// Records that the viewer shared object id of target type ttp on channel ch (1 Sina Weibo).
		s.add("share", q -> {
			JSONObject me = st.me(q);
			if (me == null)
				return AccountApi.err(1);
			st.table("shares").add(new JSONObject().put("id", st.newId()).put("uid", me.getLong("id"))
					.put("ttp", q.getInt("ttp", 0)).put("tgt", q.getLong("id", 0)).put("ch", q.getInt("ch", 0))
					.put("t", Store.now()));
			return AccountApi.err(0);
		});
	}

	/**
	 * The get_trends filters: ttp (1 restaurant comments, 2 cinema and movie comments, 3 wishes, 4
	 * i-express posts), the author's sex (1 male, 2 female), r (km from la/lo, when sent), du (1 the
	 * last week, 2 the last month) and wi (with an image).
	 */
	private static boolean passes(Store st, Request q, JSONObject row) {
		int tp = row.optInt("tp"), ttp = q.getInt("ttp", 0), sex = q.getInt("sex", 0), du = q.getInt("du", 0);
		int authorSex = st.find("users", row.optLong("uid")).optInt("sex");
		boolean located = q.getDouble("la", 0) != 0 && q.getDouble("lo", 0) != 0;
		return (ttp == 0 || ttp == 1 && tp == 12 || ttp == 2 && (tp == 6 || tp == 8) || ttp == 3 && tp == 10
				|| ttp == 4 && tp == 200)
				&& (sex == 0 || sex == 1 && authorSex == 0 || sex == 2 && authorSex != 0)
				&& (q.getInt("r", 0) == 0 || !located || row.optDouble("la", 0) != 0 && row.optDouble("lo", 0) != 0
						&& Store.dis(q, row) <= q.getInt("r", 0) * 1000)
				&& (du == 0 || row.optLong("t") >= Store.now() - (du == 1 ? 7 : 30) * 86400L)
				&& (q.getInt("wi", 0) == 0 || !row.optString("ick").isEmpty());
	}

	/** The name of target tt/id that a new trend shows, or null when there is no such target. */
	private static String targetName(Store st, int tt, long id) {
		if (tt == 4)
			return id >= 0 && id < AstroUtil.ASTRO_NAME_ARRAY.length ? AstroUtil.ASTRO_NAME_ARRAY[(int) id] : null;
		String[] tables = { "plazas", "restaurants", "cinemas", "movies" };
		String[] names = { "sn", "sn", "cn", "mn" };
		JSONObject target = tt >= 0 && tt < tables.length ? st.find(tables[tt], id) : null;
		return target == null ? null : target.optString(names[tt]);
	}

	/** Sorts rows by "t", newest first; rows of the same second by id, the newest first. */
	static void newestFirst(List<JSONObject> rows) {
		rows.sort(Comparator.comparingLong((JSONObject row) -> -row.optLong("t")).thenComparingLong(row -> -row.optLong("id")));
	}

	/**
	 * A reply with err 0 and the page of the rows (as TrendItems) under key; with the t cursor
	 * first when cursor is set.
	 */
	static JSONObject trendPage(Store st, Request q, List<JSONObject> rows, String key, boolean cursor) throws JSONException {
		JSONObject reply = AccountApi.err(0);
		JSONArray items = new JSONArray();
		for (JSONObject row : Store.page(q, cursor ? Store.upTo(q, rows, reply) : rows, reply))
			items.put(item(st, q, row));
		return reply.put(key, items);
	}

	/**
	 * A trend row as the app's TrendItem: its author's nickname, icon, sex and phone check, the
	 * reply count with the latest replies, and "if" = 1 when the viewer is the author or follows
	 * them (which hides the follow button).
	 */
	private static JSONObject item(Store st, Request q, JSONObject row) throws JSONException {
		JSONObject me = st.me(q), author = st.find("users", row.getLong("uid"));
		List<JSONObject> replies = replies(st, row.getLong("id"));
		long viewer = me == null ? -1 : me.getLong("id");
		return new JSONObject().put("tid", row.getLong("id")).put("uid", author.getLong("id"))
				.put("nn", author.optString("nn")).put("ui", author.optString("ick")).put("sex", author.optInt("sex"))
				.put("pv", author.optInt("pv")).put("ct", row.optString("ct")).put("tp", row.optInt("tp"))
				.put("id", row.optLong("tgt")).put("tt", row.optInt("tt")).put("nm", row.optString("nm"))
				.put("dis", Store.dis(q, row)).put("la", row.optDouble("la", 0)).put("lo", row.optDouble("lo", 0))
				.put("ick", row.optString("ick")).put("t", row.getLong("t")).put("rn", replies.size())
				.put("rpl", replyItems(st, q, replies.subList(0, Math.min(EMBEDDED_REPLIES, replies.size()))))
				.put("if", viewer == author.getLong("id") || UserApi.follows(st, viewer, author.getLong("id")) ? 1 : 0);
	}

	/** The replies to trend tid, newest first. */
	private static List<JSONObject> replies(Store st, long tid) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : st.table("replies")) {
			if (row.optLong("tid") == tid)
				rows.add(row);
		}
		newestFirst(rows);
		return rows;
	}

	/** Reply rows as the app's ReplyItems; rid is the replier's id, dis the replier's distance. */
	private static JSONArray replyItems(Store st, Request q, List<JSONObject> rows) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject u = st.find("users", row.getLong("uid"));
			items.put(new JSONObject().put("nn", u.optString("nn")).put("rid", u.getLong("id"))
					.put("sex", u.optInt("sex")).put("ri", u.optString("ick")).put("ct", row.optString("ct"))
					.put("dis", Store.dis(q, u)).put("t", row.getLong("t")));
		}
		return items;
	}
}
