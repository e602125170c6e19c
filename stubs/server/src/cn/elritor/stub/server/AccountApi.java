// Stand-in for the app's backend server (stubs/server), which cannot be had.
package cn.elritor.stub.server;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in server (stubs/): the account endpoints. login, reg, check_nick_name, check_names,
 * reset_password, weibo_auth and sinawb_login. The err codes are those the request classes
 * (cn.elritor.jinterface) name; where they name none, 1 is a refusal and 2 a missing or bad field.
 */
class AccountApi {
	/** User names: letters, digits and _, at least 6 long. */
	private static final String USER_NAME = "[A-Za-z0-9_]{6,}";
	/** Nicknames: letters, digits, _ and Chinese characters. */
	private static final String NICK_NAME = "[A-Za-z0-9_\\u4e00-\\u9fa5]+";

	static void register(StubServer s) {
		Store st = s.store;
		s.add("login", q -> {
			if (q.get("un") == null || q.get("pw") == null)
				return err(2);
			JSONObject u = st.find("users", "un", q.get("un"));
			if (u == null || !u.optString("pw").equals(q.get("pw")))
				return err(1);
			return session(st, u);
		});
		s.add("reg", q -> {
			String un = q.get("un"), nn = q.get("nn"), pw = q.get("pw");
			if (un == null || nn == null || pw == null || !un.matches(USER_NAME) || nickNameError(nn) != 0)
				return err(2);
			if (st.find("users", "un", un) != null || st.find("users", "nn", nn) != null)
				return err(1);
			JSONObject u = new JSONObject().put("id", st.newId()).put("un", un).put("pw", pw).put("nn", nn)
					.put("rn", q.get("rn", "")).put("sex", q.getInt("sex", 0)).put("cid", q.getInt("cid", 2))
					.put("ph", q.get("ph", "")).put("pv", 0).put("em", q.get("em", ""))
					.put("ick", st.putImage(q.file)).put("s", "").put("sb", 0).put("tb", 0).put("as", 0)
					.put("la", q.getDouble("la", 0)).put("lo", q.getDouble("lo", 0));
			if (q.get("btd") != null)
				u.put("btd", q.getLong("btd", 0));
			st.table("users").add(u);
			return err(0).put("uid", u.getLong("id")).put("sk", st.newSession(u.getLong("id")))
					.put("ick", u.getString("ick"));
		});
		s.add("check_nick_name", q -> {
			String nn = q.get("nn", "");
			JSONObject holder = st.find("users", "nn", nn);
			int e = nickNameError(nn);
			return err(e != 0 ? e : holder != null && holder != st.me(q) ? 2 : 0);
		});
		s.add("check_names", q -> {
			String un = q.get("un"), nn = q.get("nn");
			if (un == null || nn == null)
				return err(3);
			return err(!un.matches(USER_NAME) ? 4 : st.find("users", "un", un) != null ? 1
					: st.find("users", "nn", nn) != null ? 2 : 0);
		});
		s.add("reset_password", q -> {
			JSONObject u = st.find("users", "un", q.get("un", ""));
			if (u == null || !u.optString("ph").equals(q.get("ph")))
				return err(1);
			String pw = String.format("%06d", new Random().nextInt(1000000));
			u.put("pw", pw);
			System.out.println("[stand-in server] SMS to " + u.optString("ph") + ": 您的新密码是 " + pw);
			return err(0);
		});
		// The Weibo sign-in stand-in tells which account ("wbn") it authorized for device "did",
		// and for which bind type ("bt": 1 Sina, 2 Tencent), as the real service tells the server.
		s.add("weibo_auth", q -> {
			st.table("weibo_auths").removeIf(a -> a.optString("did").equals(q.get("did", "")));
			st.table("weibo_auths").add(new JSONObject().put("did", q.get("did", "")).put("bt", q.getInt("bt", 1))
					.put("wbn", q.get("wbn", "")));
			return err(0);
		});
		// BindLogin sends no fields: the device's authorization (used once) names the account.
		// Signed in, it binds that account to the current user; otherwise it signs in the user
		// bound to it, made new when there is none.
		s.add("sinawb_login", q -> {
			JSONObject auth = st.find("weibo_auths", "did", q.get("did", ""));
			st.table("weibo_auths").remove(auth);
			String wbn = auth == null ? "" : auth.getString("wbn");
			boolean tencent = auth != null && auth.getInt("bt") == 2;
			String flag = tencent ? "tb" : "sb", nameKey = tencent ? "tbn" : "sbn";
			JSONObject me = st.me(q), u = st.find("users", nameKey, wbn);
			if (wbn.isEmpty() || (u != null && me != null && u != me))
				return err(1).put("msg", wbn.isEmpty() ? "缺少微博帐号" : "该微博帐号已绑定其他用户");
			if (u == null)
				u = me;
			if (u == null) {
				long id = st.newId();
				u = new JSONObject().put("id", id).put("un", (tencent ? "qq_" : "wb_") + id)
						.put("pw", "").put("nn", st.find("users", "nn", wbn) == null ? wbn : wbn + id)
						.put("rn", "").put("sex", 0).put("cid", 2).put("ph", "").put("pv", 0).put("em", "")
						.put("ick", "").put("s", "").put("sb", 0).put("tb", 0).put("as", 0);
				st.table("users").add(u);
			}
			u.put(flag, 1).put(nameKey, wbn);
			return session(st, u).put("msg", "");
		});
	}

	static JSONObject err(int code) throws JSONException {
		return new JSONObject().put("err", code);
	}

	/** 0 for a good nickname, 1 for a wrong length (2 to 20), 3 for a character not allowed. */
	static int nickNameError(String nn) {
		return nn.length() < 2 || nn.length() > 20 ? 1 : nn.matches(NICK_NAME) ? 0 : 3;
	}

	/** A new session of the user and the account fields that Login and BindLogin read. */
	private static JSONObject session(Store st, JSONObject u) throws JSONException {
		long id = u.getLong("id");
		return Store.pick(u, "nn", "cid", "ick", "sex", "btd", "ph", "pv", "sb", "tb", "as", "em")
				.put("err", 0).put("uid", id).put("sk", st.newSession(id));
	}
}
