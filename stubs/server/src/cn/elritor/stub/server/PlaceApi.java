// Stand-in for the app's backend server (stubs/server), which cannot be had.
package cn.elritor.stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in server (stubs/): the restaurant and plaza endpoints. get_restaurants,
 * search_restaurants, get_restaurant_detail, get_plazas and get_plaza_detail. A list is "loc", an
 * array of RestaurantItem/PlazaItem rows (the row's id as "lid", "dis" in metres from the
 * request's la/lo), paged by pg/pgs with "pgc"; a detail of a missing or unknown id is err 2.
 */
class PlaceApi {

	static void register(StubServer s) {
		Store st = s.store;
		// tp is the RestaurantListActivity tab: 0 editor's picks (the hottest first), 1 nearest
		// first, 2 collected by the users the viewer follows (with their nicknames as "nl") and
		// 3 the viewer's own collects, the most recently collected first; 2 and 3 are empty
		// without a session.
		s.add("get_restaurants", q -> {
			int tp = q.getInt("tp", 0);
			JSONObject me = st.me(q);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			Map<Long, List<String>> collectors = null;
			if (tp == 0) {
				for (JSONObject r : st.table("restaurants")) {
					if (r.optInt("pick") == 1)
						rows.add(r);
				}
				rows.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("hot")).reversed());
			} else if (tp == 1) {
				rows.addAll(st.table("restaurants"));
				nearestFirst(q, rows);
			} else if (me != null) {
				long uid = me.getLong("id");
				collectors = CollectApi.collected(st, tp == 2 ? CollectApi.following(st, uid) : Set.of(uid), 1);
				for (long id : collectors.keySet())
					rows.add(st.find("restaurants", id));
			}
			JSONObject reply = new JSONObject().put("err", 0);
			JSONArray loc = new JSONArray();
			for (JSONObject r : Store.page(q, rows, reply)) {
				JSONObject item = item(q, r);
				if (tp == 2)
					item.put("nl", String.join(",", collectors.get(r.getLong("id"))));
				loc.put(item);
			}
			return reply.put("loc", loc);
		});
		// k is matched in the name, tags, description, address and dishes; "" matches all.
		s.add("search_restaurants", q -> {
			String k = q.get("k", "").trim().toLowerCase();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : st.table("restaurants")) {
				String text = String.join(" ", r.optString("sn"), r.optString("tag"), r.optString("dsc"),
						r.optString("add"), r.optString("rec")).toLowerCase();
				if (text.contains(k))
					rows.add(r);
			}
			nearestFirst(q, rows);
			return list(q, rows);
		});
		s.add("get_restaurant_detail", q -> {
			JSONObject reply = detail(st, q, "restaurants", 1);
			// The share key names the place's map page: "r" and the restaurant id.
			return reply.getInt("err") == 0 ? reply.put("shk", "r" + q.getLong("id", -1)) : reply;
		});
		s.add("get_plazas", q -> {
			List<JSONObject> rows = new ArrayList<JSONObject>(st.table("plazas"));
			nearestFirst(q, rows);
			return list(q, rows);
		});
		s.add("get_plaza_detail", q -> detail(st, q, "plazas", 0));
	}

	/** Sorts the rows by their distance from the request's la/lo (kept in order without one). */
	static void nearestFirst(Request q, List<JSONObject> rows) {
		rows.sort(Comparator.comparingDouble((JSONObject r) -> Store.dis(q, r)));
	}

	private static JSONObject item(Request q, JSONObject row) throws JSONException {
		return Store.pick(row, "ick", "hot", "sn", "tag", "dsc", "add", "apr").put("lid", row.getLong("id"))
				.put("dis", Store.dis(q, row));
	}

	private static JSONObject list(Request q, List<JSONObject> rows) throws JSONException {
		JSONObject reply = new JSONObject().put("err", 0);
		JSONArray loc = new JSONArray();
		for (JSONObject r : Store.page(q, rows, reply))
			loc.put(item(q, r));
		return reply.put("loc", loc);
	}

	/**
	 * A restaurant or plaza: its fields, the "推荐" rows as dtl (always sent), and ic/cc from the
	 * collects of target type ttp.
	 */
	private static JSONObject detail(Store st, Request q, String table, int ttp) throws JSONException {
		long id = q.getLong("id", -1);
		JSONObject row = st.find(table, id);
		if (row == null)
			return new JSONObject().put("err", 2);
		return Store.pick(row, "sn", "add", "ph", "dsc", "tag", "ick", "lo", "la", "apr", "hot", "rec")
				.put("dtl", row.has("dtl") ? row.getJSONArray("dtl") : new JSONArray()).put("err", 0)
				.put("ic", CollectApi.isCollected(st, q, ttp, id)).put("cc", CollectApi.count(st, ttp, id));
	}
}
