/*
 * Edits a saved place. Only the fields the caller set among placeId, name, longitude and latitude
 * are posted to alter_common_place.php, under the keys "id", "n", "lo" and "la". parseResult then
 * fills err, which drives callOnSuccess and getError.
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

public class AlterCommonPlace implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "alter_common_place.php";

	public Double placeId = null;

	public String name = null;

	public Double longitude = null;

	public Double latitude = null;

	/**
	 * 0－成功 1－没有登录
	 */
	public Integer err = null;

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each field is checked on its own, so only non-null values go out. placeId is a Double
		// and is sent in Double.toString form, so 7.0 becomes "7.0".
		if (null != placeId) {
			params.add(new BasicNameValuePair("id", Double.toString(placeId)));
		}
		if (null != name) {
			params.add(new BasicNameValuePair("n", name));
		}
		if (null != longitude) {
			// Coordinates also use Double.toString, so 116.397 is sent as "116.397".
			params.add(new BasicNameValuePair("lo", Double.toString(longitude)));
		}
		if (null != latitude) {
			params.add(new BasicNameValuePair("la", Double.toString(latitude)));
		}
		return params;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		final JSONObject jo = new JSONObject(result);
		// A missing "err" key gives 0, which callOnSuccess treats as success.
		err = jo.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable task) {
		// Needs parseResult to have run, or the null err throws on unboxing.
		if (err.intValue() == 0) {
			handler.post(task);
		}
	}

	@Override
	public int getError() {
		return (null == err) ? 0 : err.intValue();
	}

	@Override
	public File getUploadFile() {
		return null;
	}

}
