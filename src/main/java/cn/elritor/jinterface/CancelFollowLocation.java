/*
 * Stops following a check-in location. locationId is posted as "lid" to
 * cancel_follow_location.php, and the reply's err code is kept for callOnSuccess and getError.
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

public class CancelFollowLocation implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "cancel_follow_location.php";
	
	/**
	 * 取消关注的签到地点的ID
	 */
	public Long locationId = null;
	
	/**
	 * 0－成功
	 * 1-没有登录
	 * 
	 */
	public Integer err = null;

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null != locationId) {
			params.add(new BasicNameValuePair("lid", Long.toString(locationId)));
		}
		return params;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		final JSONObject jo = new JSONObject(result);
		// A missing "err" reads as 0, which callOnSuccess treats as success.
		err = jo.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable task) {
		if (err.intValue() == 0) {
			// The task is posted through the handler, so it runs on that handler's thread. Nothing
			// happens for a non-zero err.
			handler.post(task);
		}
	}

	@Override
	public int getError() {
		// Reports 0 before any reply has been parsed.
		return (null == err) ? 0 : err.intValue();
	}

	@Override
	public File getUploadFile() {
		return null;
	}

}
