/*
 * The caller fills the request fields, which are posted as key-value pairs. parseResult stores the
 * JSON reply's err code for callOnSuccess and getError to read.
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

/**
 * Request for cancel_follow.php that stops following the user in followeeId.
 */
public class Cancelfollow implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "cancel_follow.php";

	public Long followeeId = null;

	/**
	 * 0－成功
	 */
	public Integer err = null;

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// If followeeId is null, "fid" is left out and the list is empty.
		if (null != followeeId) {
			params.add(new BasicNameValuePair("fid", Long.toString(followeeId)));
		}
		return params;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		final JSONObject jo = new JSONObject(result);
		// A reply without "err" leaves err at 0. Any other value is passed through unchanged to
		// getError.
		err = jo.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable task) {
		// Only valid after parseResult, since err is null until then and unboxing throws.
		if (err.intValue() == 0) {
			handler.post(task);
		}
	}

	@Override
	public int getError() {
		// Before parseResult has run, this reports 0, the same as success.
		return (null == err) ? 0 : err.intValue();
	}

	@Override
	public File getUploadFile() {
		return null;
	}

}
