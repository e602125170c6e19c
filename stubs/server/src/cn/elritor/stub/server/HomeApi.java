// Stand-in for the app's backend server (stubs/server), which cannot be had.
package cn.elritor.stub.server;

import org.json.JSONObject;

/**
 * Stand-in server (stubs/): the start and home endpoints. get_notification and get_new_version
 * (from the seed's records), get_coordinates (WGS-84 to GCJ-02) and update_loc.
 */
class HomeApi {
	/** The Krasovsky 1940 ellipsoid of the GCJ-02 offset: semi-major axis and eccentricity squared. */
	private static final double A = 6378245.0, EE = 0.00669342162296594323;

	static void register(StubServer s) {
		Store st = s.store;
		s.add("get_notification", q -> {
			JSONObject notice = st.object("notification");
			return notice == null ? AccountApi.err(1) : new JSONObject(notice.toString()).put("err", 0);
		});
		s.add("get_new_version", q -> {
			JSONObject version = st.object("version");
			return version == null ? AccountApi.err(1) : Store.pick(version, "v", "dsc").put("err", 0);
		});
		// No err: the adjusted pair, or the one sent when it lies outside China.
		s.add("get_coordinates", q -> {
			double la = q.getDouble("la", 0), lo = q.getDouble("lo", 0);
			if (lo < 72.004 || lo > 137.8347 || la < 0.8293 || la > 55.8271)
				return new JSONObject().put("la", la).put("lo", lo);
			double dla = offsetLa(lo - 105.0, la - 35.0), dlo = offsetLo(lo - 105.0, la - 35.0);
			double rad = la / 180.0 * Math.PI, magic = 1 - EE * Math.sin(rad) * Math.sin(rad);
			dla = dla * 180.0 / (A * (1 - EE) / (magic * Math.sqrt(magic)) * Math.PI);
			dlo = dlo * 180.0 / (A / Math.sqrt(magic) * Math.cos(rad) * Math.PI);
			return new JSONObject().put("la", la + dla).put("lo", lo + dlo);
		});
		// The user's last known position (the request's own la/lo, the first of each).
		s.add("update_loc", q -> {
			JSONObject me = st.me(q);
			if (me == null)
				return AccountApi.err(1);
			if (q.get("la") == null || q.get("lo") == null)
				return AccountApi.err(2);
			me.put("la", q.getDouble("la", 0)).put("lo", q.getDouble("lo", 0));
			return AccountApi.err(0);
		});
	}

	private static double offsetLa(double x, double y) {
		double d = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		d += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		d += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		d += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return d;
	}

	private static double offsetLo(double x, double y) {
		double d = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		d += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		d += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		d += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return d;
	}
}
