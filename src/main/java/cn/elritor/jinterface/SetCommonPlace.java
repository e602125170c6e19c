/*
 * Saves a named place with its coordinates and records the error code the server returns. name,
 * longitude and latitude go out as "n", "lo" and "la", each only when non-null.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetCommonPlace implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "set_common_place.php";
	public String name = null;
	public Double longitude = null;
	public Double latitude = null;
	public Integer err = null;

	public SetCommonPlace() {
		this.name = null;
		this.longitude = null;
		this.latitude = null;
		this.err = null;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> args = new ArrayList<NameValuePair>();

		if (name != null)
			args.add(new BasicNameValuePair("n", name));
		// Double.toString formats the number, so 116.39 is sent as "116.39", while a value under
		// 0.001 in magnitude, such as 0.0001, is sent as "1.0E-4".
		if (longitude != null)
			args.add(new BasicNameValuePair("lo", Double.toString(longitude
					.doubleValue())));
		if (latitude != null)
			args.add(new BasicNameValuePair("la", Double.toString(latitude
					.doubleValue())));

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		err = json.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable handle) {
		// Needs parseResult to have set err, since err is unboxed here; a missing "err" was read
		// as 0 and so posts the handle.
		if (err == 0) {
			handler.post(handle);
		}
	}

	@Override
	public int getError() {
		return (err == null ? 0 : err);
	}

	@Override
	public File getUploadFile(){
		return null;
	}
}
