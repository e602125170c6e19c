/*
 * Blacklists another user. targetId is posted as "tid" to add_black.php, and the err code in the
 * reply decides whether callOnSuccess posts the caller's task.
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

public class AddBlack implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "add_black.php";

	public Long targetId = null;
	
	/**
	 * 0－成功
	 * 1－没有登录
	 */
	public Integer err = null;

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// If targetId is unset, the list comes back empty and no "tid" is sent; a value such as 42
		// is sent as the text "42".
		if (null != targetId) {
			params.add(new BasicNameValuePair("tid", Long.toString(targetId)));
		}
		return params;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		final JSONObject jo = new JSONObject(result);
		// A missing "err" reads as 0, the success code.
		err = jo.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable task) {
		// parseResult must run first, since err is null until then.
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
