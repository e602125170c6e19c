// Stand-in for the app's backend server (stubs/server), which cannot be had.
package cn.elritor.stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in server (stubs/): the collect endpoints. collect, uncollect and get_collects. A collect
 * is a collects row (uid, ttp target type, tgt target id, t) kept per user; the target types are
 * 0 plaza, 1 restaurant, 2 cinema, 3 movie and 7 trend.
 */
class CollectApi {
	/** The table of each target type that can be collected. */
	private static final Map<Integer, String> TABLES = Map.of(0, "plazas", 1, "restaurants", 2, "cinemas", 3,
			"movies", 7, "trends");
	/**
	 * The target type of each group of the collect list (CollectItem "tp"): 0 restaurants, 1
	 * movies, 2 cinemas; the name key of each.
	 */
	private static final int[] GROUP_TYPES = { 1, 3, 2 };
	private static final String[] GROUP_NAMES = { "sn", "mn", "cn" };

	static void register(StubServer s) {
		Store st = s.store;
		// err 1: no session, or already collected; 2: an unknown target.
		s.add("collect", q -> {
			JSONObject me = st.me(q);
			int ttp = q.getInt("ttp", -1);
			long cid = q.getLong("cid", -1);
			if (me == null)
				return err(1);
			if (!TABLES.containsKey(ttp) || st.find(TABLES.get(ttp), cid) == null)
				return err(2);
			if (find(st, me.getLong("id"), ttp, cid) != null)
				return err(1);
			st.table("collects").add(new JSONObject().put("id", st.newId()).put("uid", me.getLong("id"))
					.put("ttp", ttp).put("tgt", cid).put("t", Store.now()));
			return err(0);
		});
		// Removing a collect that is not there succeeds too; err 1 without a session.
		s.add("uncollect", q -> {
			JSONObject me = st.me(q);
			if (me == null)
				return err(1);
			st.table("collects").remove(find(st, me.getLong("id"), q.getInt("ttp", -1), q.getLong("cid", -1)));
			return err(0);
		});
		// A bare array. tid is the profile owner (the viewer when missing); tp the tab of
		// CollectListActivity: 0 tid's own collects, 1 those of tid's friends (users tid follows
		// who follow tid back), 2 those of the users tid follows, 3 the hot ones (the most
		// collected first). Plaza and trend collects have no group and are left out.
		s.add("get_collects", q -> {
			JSONObject me = st.me(q);
			long tid = q.getLong("tid", -1);
			if (tid <= 0 && me != null)
				tid = me.getLong("id");
			int tp = q.getInt("tp", 0);
			Set<Long> users = null;
			if (tp == 0) {
				users = Set.of(tid);
			} else if (tp == 1) {
				users = new HashSet<Long>();
				for (long fid : following(st, tid)) {
					if (following(st, fid).contains(tid))
						users.add(fid);
				}
			} else if (tp == 2) {
				users = following(st, tid);
			}
			JSONArray list = new JSONArray();
			for (int group = 0; group < GROUP_TYPES.length; group++) {
				List<Map.Entry<Long, List<String>>> targets = new ArrayList<Map.Entry<Long, List<String>>>(
						collected(st, users, GROUP_TYPES[group]).entrySet());
				if (users == null)
					targets.sort(Comparator.comparingInt((Map.Entry<Long, List<String>> e) -> e.getValue().size()).reversed());
				for (Map.Entry<Long, List<String>> e : targets) {
					JSONObject row = st.find(TABLES.get(GROUP_TYPES[group]), e.getKey());
					JSONObject item = new JSONObject().put("tp", group).put("id", e.getKey())
							.put("n", row.optString(GROUP_NAMES[group])).put("dis", group == 1 ? 0 : Store.dis(q, row));
					if (tp != 0)
						item.put("nl", String.join(",", e.getValue()));
					list.put(item);
				}
			}
			return list;
		});
	}

	private static JSONObject err(int code) throws JSONException {
		return new JSONObject().put("err", code);
	}

	private static JSONObject find(Store st, long uid, int ttp, long tgt) {
		for (JSONObject c : st.table("collects")) {
			if (c.optLong("uid") == uid && c.optInt("ttp") == ttp && c.optLong("tgt") == tgt)
				return c;
		}
		return null;
	}

	/** The ids of the users that uid follows. */
	static Set<Long> following(Store st, long uid) {
		Set<Long> ids = new HashSet<Long>();
		for (JSONObject f : st.table("follows")) {
			if (f.optLong("uid") == uid)
				ids.add(f.optLong("fid"));
		}
		return ids;
	}

	/**
	 * The ids of the targets of type ttp that the users (everyone, when null) have collected, the
	 * most recently collected first, each with its collectors' nicknames, the latest first.
	 */
	static Map<Long, List<String>> collected(Store st, Set<Long> users, int ttp) {
		List<JSONObject> collects = new ArrayList<JSONObject>(st.table("collects"));
		collects.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("t")).reversed());
		Map<Long, List<String>> targets = new LinkedHashMap<Long, List<String>>();
		for (JSONObject c : collects) {
			long tgt = c.optLong("tgt");
			if (c.optInt("ttp") != ttp || (users != null && !users.contains(c.optLong("uid")))
					|| st.find(TABLES.get(ttp), tgt) == null)
				continue;
			JSONObject user = st.find("users", c.optLong("uid"));
			targets.computeIfAbsent(tgt, k -> new ArrayList<String>()).add(user == null ? "" : user.optString("nn"));
		}
		return targets;
	}

	/** The "ic" of a detail: 1 when the request's user has collected the target. */
	static int isCollected(Store st, Request q, int ttp, long tgt) {
		JSONObject me = st.me(q);
		return me != null && find(st, me.optLong("id"), ttp, tgt) != null ? 1 : 0;
	}

	/** The "cc" of a detail: how many users have collected the target. */
	static int count(Store st, int ttp, long tgt) {
		int n = 0;
		for (JSONObject c : st.table("collects")) {
			if (c.optInt("ttp") == ttp && c.optLong("tgt") == tgt)
				n++;
		}
		return n;
	}
}
