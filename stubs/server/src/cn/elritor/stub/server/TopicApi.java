// Stand-in for the app's backend server (stubs/server), which cannot be had.
package cn.elritor.stub.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server (stubs/): the topic endpoints. get_topics, get_topic_trends and create_topic. A
 * topic row is id, tt (title), ct (intro), ick, t, uid (its maker); a trend posted into a topic
 * names it by "to". err 1 is a refusal (not signed in), 2 a missing field.
 */
class TopicApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.add("get_topics", q -> {
			List<JSONObject> rows = new ArrayList<JSONObject>(st.table("topics"));
			TrendApi.newestFirst(rows);
			JSONObject reply = AccountApi.err(0);
			JSONArray topics = new JSONArray();
			for (JSONObject row : Store.page(q, rows, reply))
				topics.put(Store.pick(row, "id", "tt", "ct", "ick"));
			return reply.put("topics", topics);
		});
		// The trends of topic "to", newest first, with the t cursor; p = 1: those with an image.
		s.add("get_topic_trends", q -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : st.table("trends")) {
				if (row.has("to") && row.optLong("to") == q.getLong("to", -1)
						&& (q.getInt("p", 0) != 1 || !row.optString("ick").isEmpty()))
					rows.add(row);
			}
			TrendApi.newestFirst(rows);
			return TrendApi.trendPage(st, q, rows, "trends", true);
		});
		// ti: the title, c: the intro, the uploaded file: its icon.
		s.add("create_topic", q -> {
			JSONObject me = st.me(q);
			if (me == null)
				return AccountApi.err(1);
			if (q.get("ti", "").trim().isEmpty())
				return AccountApi.err(2);
			JSONObject row = new JSONObject().put("id", st.newId()).put("tt", q.get("ti")).put("ct", q.get("c", ""))
					.put("ick", st.putImage(q.file)).put("t", Store.now()).put("uid", me.getLong("id"));
			st.table("topics").add(row);
			return AccountApi.err(0).put("id", row.getLong("id"));
		});
	}
}
