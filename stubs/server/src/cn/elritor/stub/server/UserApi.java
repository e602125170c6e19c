// Stand-in for the app's backend server (stubs/server), which cannot be had.
package cn.elritor.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server (stubs/): the people endpoints. set_follow, cancel_follow, get_my_trends,
 * get_user_profile, get_friend_trend, find_friends, get_messages, alterUserInfo, alterUserPW,
 * upload_head, send_SMS and active_user. err 1 is a refusal (not signed in, a wrong code), 2 a
 * missing or bad field.
 */
class UserApi {

	static void register(StubServer s) {
		Store st = s.store;
		// Following is kept once however often it is asked for; cancelling what is not there is fine.
		s.add("set_follow", q -> {
			JSONObject me = st.me(q), u = st.find("users", q.getLong("fid", -1));
			if (me == null)
				return AccountApi.err(1);
			if (u == null || u == me)
				return AccountApi.err(2);
			if (!follows(st, me.getLong("id"), u.getLong("id")))
				st.table("follows").add(new JSONObject().put("uid", me.getLong("id")).put("fid", u.getLong("id")));
			return AccountApi.err(0);
		});
		s.add("cancel_follow", q -> {
			JSONObject me = st.me(q);
			if (me == null)
				return AccountApi.err(1);
			long uid = me.getLong("id"), fid = q.getLong("fid", -1);
			st.table("follows").removeIf(f -> f.optLong("uid") == uid && f.optLong("fid") == fid);
			return AccountApi.err(0);
		});
		// The trends of user tid (default the viewer), newest first, with the t cursor.
		s.add("get_my_trends", q -> {
			JSONObject me = st.me(q);
			long tid = q.getLong("tid", me == null ? -1 : me.getLong("id"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : st.table("trends")) {
				if (row.getLong("uid") == tid)
					rows.add(row);
			}
			TrendApi.newestFirst(rows);
			return TrendApi.trendPage(st, q, rows, "trends", true);
		});
		// fn follows, fcn fans, cc collects that the collect list shows (restaurants, cinemas,
		// movies), tn trends; tp the viewer's relation to tid: 1 following, 2 following each
		// other, 3 not following, 0 the viewer's own profile or no viewer.
		s.add("get_user_profile", q -> {
			JSONObject me = st.me(q), u = st.find("users", q.getLong("tid", -1));
			if (u == null)
				return AccountApi.err(1);
			long id = u.getLong("id");
			int fn = 0, fcn = 0, cc = 0, tn = 0;
			for (JSONObject f : st.table("follows")) {
				fn += f.optLong("uid") == id ? 1 : 0;
				fcn += f.optLong("fid") == id ? 1 : 0;
			}
			for (JSONObject c : st.table("collects"))
				cc += c.optLong("uid") == id && c.optInt("ttp") >= 1 && c.optInt("ttp") <= 3 ? 1 : 0;
			for (JSONObject t : st.table("trends"))
				tn += t.optLong("uid") == id ? 1 : 0;
			int tp = 0;
			if (me != null && me != u) {
				long myId = me.getLong("id");
				tp = !follows(st, myId, id) ? 3 : follows(st, id, myId) ? 2 : 1;
			}
			return Store.pick(u, "un", "rn", "nn", "ick", "sex", "btd", "cid", "s", "lo", "ph", "pv", "sb", "tb", "as")
					.put("err", 0).put("fn", fn).put("fcn", fcn).put("cc", cc).put("tn", tn).put("tp", tp);
		});
		// A bare array: tp 0 the fans of tid, otherwise those tid follows. tp of a row is its
		// group: 0 a number in the viewer's contacts (the viewer's own lists only), 1 following
		// each other with tid, 2 one way. "if" = 1 when the viewer follows that user.
		s.add("get_friend_trend", q -> {
			JSONObject me = st.me(q);
			long tid = q.getLong("tid", -1), viewer = me == null ? -1 : me.getLong("id");
			boolean fans = q.getInt("tp", 1) == 0;
			JSONArray users = new JSONArray();
			for (JSONObject f : st.table("follows")) {
				if ((fans ? f.optLong("fid") : f.optLong("uid")) != tid)
					continue;
				JSONObject u = st.find("users", fans ? f.optLong("uid") : f.optLong("fid"));
				long id = u.getLong("id");
				int group = viewer == tid && contacts(st, viewer).contains(u.optString("ph")) ? 0
						: (fans ? follows(st, tid, id) : follows(st, id, tid)) ? 1 : 2;
				users.put(Store.pick(u, "id", "un", "ick", "sex", "pv").put("ui", u.optString("ick")).put("tp", group)
						.put("if", follows(st, viewer, id) ? 1 : 0));
			}
			return users;
		});
		// The users whose phone numbers are in the viewer's contacts.
		s.add("find_friends", q -> {
			JSONObject me = st.me(q);
			if (me == null)
				return AccountApi.err(1);
			List<String> phones = contacts(st, me.getLong("id"));
			if (phones.isEmpty())
				return AccountApi.err(2);
			JSONArray users = new JSONArray();
			for (JSONObject u : st.table("users")) {
				if (u != me && phones.contains(u.optString("ph")))
					users.put(Store.pick(u, "id", "un", "rn", "ick", "sex", "btd", "s").put("dis", Store.dis(q, u)));
			}
			return AccountApi.err(0).put("users", users);
		});
		// The messages between the viewer and tid both ways, or those to the viewer when no tid is
		// sent; newest first.
		s.add("get_messages", q -> {
			JSONObject me = st.me(q);
			long viewer = me == null ? -1 : me.getLong("id"), tid = q.getLong("tid", -1);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : st.table("messages")) {
				long from = m.getLong("uid"), to = m.getLong("tid");
				if (q.get("tid") == null ? to == viewer : from == viewer && to == tid || from == tid && to == viewer)
					rows.add(m);
			}
			TrendApi.newestFirst(rows);
			JSONObject reply = AccountApi.err(0);
			JSONArray msgs = new JSONArray();
			for (JSONObject m : Store.page(q, rows, reply)) {
				msgs.put(Store.pick(m, "id", "ct", "ick", "t").put("sid", m.getLong("uid"))
						.put("dis", Store.dis(q, st.find("users", m.getLong("uid")))));
			}
			return reply.put("msgs", msgs);
		});
		// The nickname is checked as check_nick_name does; a new phone number is not verified.
		s.add("alterUserInfo", q -> {
			JSONObject me = st.me(q);
			if (me == null)
				return AccountApi.err(1);
			String nn = q.get("nn"), ph = q.get("ph");
			JSONObject holder = nn == null ? null : st.find("users", "nn", nn);
			if (nn != null && (AccountApi.nickNameError(nn) != 0 || holder != null && holder != me))
				return AccountApi.err(2);
			if (nn != null)
				me.put("nn", nn);
			for (String key : new String[] { "cid", "sex", "as" }) {
				if (q.get(key) != null)
					me.put(key, q.getInt(key, 0));
			}
			if (q.get("btd") != null)
				me.put("btd", q.getLong("btd", 0));
			if (ph != null && !ph.equals(me.optString("ph")))
				me.put("ph", ph).put("pv", 0);
			return AccountApi.err(0);
		});
		// The app sends only the new password; the session stands for the old one.
		s.add("alterUserPW", q -> {
			JSONObject me = st.me(q);
			if (me == null)
				return AccountApi.err(1);
			if (q.get("pw", "").isEmpty())
				return AccountApi.err(2);
			me.put("pw", q.get("pw"));
			return AccountApi.err(0);
		});
		s.add("upload_head", q -> {
			JSONObject me = st.me(q);
			if (me == null)
				return AccountApi.err(1);
			if (q.file == null || q.file.length == 0)
				return AccountApi.err(2);
			me.put("ick", st.putImage(q.file));
			return AccountApi.err(0).put("ick", me.getString("ick"));
		});
		// The text message is a device's job: the code is kept (table sms: uid, ph, ct) and printed.
		// Tests, which may run in another class loader than the server, read the code of a phone
		// number from the system property cn.elritor.stub.sms.<ph>.
		s.add("send_SMS", q -> {
			JSONObject me = st.me(q);
			if (me == null)
				return AccountApi.err(1);
			String ph = q.get("ph", "").trim();
			if (ph.isEmpty())
				return AccountApi.err(2);
			String code = String.format("%06d", new Random().nextInt(1000000));
			long uid = me.getLong("id");
			st.table("sms").removeIf(m -> m.optLong("uid") == uid);
			st.table("sms").add(new JSONObject().put("uid", uid).put("ph", ph).put("ct", code));
			System.setProperty("cn.elritor.stub.sms." + ph, code);
			System.out.println("[stand-in server] SMS to " + ph + ": 您的验证码是 " + code);
			return AccountApi.err(0);
		});
		// The code (ct) must be the one last sent for the viewer; then that phone is theirs, verified.
		s.add("active_user", q -> {
			JSONObject me = st.me(q);
			JSONObject sms = me == null ? null : st.find("sms", "uid", Long.toString(me.getLong("id")));
			if (sms == null || !sms.optString("ct").equals(q.get("ct")))
				return AccountApi.err(1);
			st.table("sms").remove(sms);
			me.put("ph", sms.getString("ph")).put("pv", 1);
			return AccountApi.err(0);
		});
	}

	/** Whether user uid follows user fid. */
	static boolean follows(Store st, long uid, long fid) {
		for (JSONObject f : st.table("follows")) {
			if (f.optLong("uid") == uid && f.optLong("fid") == fid)
				return true;
		}
		return false;
	}

	/** Whether user uid has collected the target ttp/tgt. */
	static boolean collected(Store st, long uid, int ttp, long tgt) {
		for (JSONObject c : st.table("collects")) {
			if (c.optLong("uid") == uid && c.optInt("ttp") == ttp && c.optLong("tgt") == tgt)
				return true;
		}
		return false;
	}

	/** The phone numbers in user uid's contacts (table contacts: uid, ph). */
	private static List<String> contacts(Store st, long uid) {
		List<String> phones = new ArrayList<String>();
		for (JSONObject c : st.table("contacts")) {
			if (c.optLong("uid") == uid)
				phones.add(c.optString("ph"));
		}
		return phones;
	}
}
