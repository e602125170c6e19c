// Stand-in for the app's backend server (stubs/server), which cannot be had.
package cn.elritor.stub.server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in server (stubs/): the movie and cinema endpoints. movies, mov_detail, movie_shows,
 * cinemas and cinema_detail. A movie's shows (cinema, price, today's times "10:30|13:00") are
 * the same every day; "dis" is in metres from the request's la/lo; a detail of a missing or
 * unknown id is err 2.
 */
class MovieApi {

	static void register(StubServer s) {
		Store st = s.store;
		// tp is the MovieListActivity tab: 1 coming soon (the soonest first), else now showing
		// (the newest first). "m", paged.
		s.add("movies", q -> {
			boolean soon = q.getInt("tp", 0) == 1;
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : st.table("movies")) {
				if ((m.optInt("soon") == 1) == soon)
					rows.add(m);
			}
			rows.sort(Comparator.comparing((JSONObject m) -> m.optString("t")));
			if (!soon)
				Collections.reverse(rows);
			JSONObject reply = new JSONObject().put("err", 0);
			JSONArray list = new JSONArray();
			for (JSONObject m : Store.page(q, rows, reply))
				list.put(Store.pick(m, "id", "mn", "ick", "tp", "l", "p", "t", "dir", "act"));
			return reply.put("m", list);
		});
		s.add("mov_detail", q -> {
			long id = q.getLong("id", -1);
			JSONObject m = st.find("movies", id);
			if (m == null)
				return new JSONObject().put("err", 2);
			return Store.pick(m, "mn", "ick", "dsc", "tp", "l", "p", "t", "age", "ori", "dir", "act", "dtl")
					.put("err", 0).put("ic", CollectApi.isCollected(st, q, 3, id)).put("cc", CollectApi.count(st, 3, id));
		});
		// The cinemas showing movie id, nearest first, as "ms", paged; an unknown movie has none.
		s.add("movie_shows", q -> {
			JSONObject m = st.find("movies", q.getLong("id", -1));
			JSONArray shows = m == null ? new JSONArray() : m.getJSONArray("shows");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; i < shows.length(); i++) {
				JSONObject show = shows.getJSONObject(i), c = st.find("cinemas", show.getLong("cid"));
				rows.add(Store.pick(c, "id", "cn", "ick", "add", "lo", "la", "ph", "tag").put("dis", Store.dis(q, c))
						.put("p", show.optString("p")).put("tl", show.optString("tl"))
						.put("stl", shortTimes(show.optString("tl"))));
			}
			rows.sort(Comparator.comparingDouble((JSONObject r) -> r.optDouble("dis")));
			JSONObject reply = new JSONObject().put("err", 0);
			return reply.put("ms", new JSONArray(Store.page(q, rows, reply)));
		});
		s.add("cinemas", q -> {
			List<JSONObject> rows = new ArrayList<JSONObject>(st.table("cinemas"));
			PlaceApi.nearestFirst(q, rows);
			JSONObject reply = new JSONObject().put("err", 0);
			JSONArray list = new JSONArray();
			for (JSONObject c : Store.page(q, rows, reply))
				list.put(Store.pick(c, "id", "cn", "ick", "add", "lo", "la", "ph").put("dis", Store.dis(q, c)));
			return reply.put("c", list);
		});
		// The cinema with "ms", the movies it shows today: "p" the score, "pr" the price, "t" the
		// release date in Unix seconds.
		s.add("cinema_detail", q -> {
			long id = q.getLong("id", -1);
			JSONObject c = st.find("cinemas", id);
			if (c == null)
				return new JSONObject().put("err", 2);
			JSONArray ms = new JSONArray();
			for (JSONObject m : st.table("movies")) {
				JSONArray shows = m.getJSONArray("shows");
				for (int i = 0; i < shows.length(); i++) {
					JSONObject show = shows.getJSONObject(i);
					if (show.getLong("cid") != id)
						continue;
					ms.put(Store.pick(m, "id", "mn", "ick", "dsc", "p", "age", "ori", "dir", "act", "l", "tp")
							.put("t", LocalDate.parse(m.getString("t")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond())
							.put("pr", show.optString("p")).put("tl", show.optString("tl"))
							.put("stl", shortTimes(show.optString("tl"))));
				}
			}
			// The share key names the place's map page: "c" and the cinema id.
			return Store.pick(c, "cn", "ick", "add", "ph", "lo", "la", "cid", "dsc").put("err", 0)
					.put("cc", CollectApi.count(st, 2, id)).put("ic", CollectApi.isCollected(st, q, 2, id))
					.put("ms", ms).put("shk", "c" + id);
		});
	}

	/** The short show-time text of a row ("stl"): the first three times, then "…" when there are more. */
	private static String shortTimes(String timeList) {
		List<String> times = Arrays.asList(timeList.split("\\|"));
		return String.join(" ", times.subList(0, Math.min(3, times.size()))) + (times.size() > 3 ? " …" : "");
	}
}
