/*
 * Checks a meeting cancellation by posting only meetingId as "mid" to cancel_meeting_verify.php;
 * no name or phone is sent. The reply's err code is kept for callOnSuccess and getError.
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

public class CancelMeetingVerify implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "cancel_meeting_verify.php";
	
	/**
	 * 需要取消的会议ID
	 */
	public Long meetingId = null;
	
	/**
	 * 0－成功
	 * 1-参数有误
	 * 2－预约不属于自己
	 * 
	 */
	public Integer err = null;

	/**
	 * Sets the same nulls the field initializers already give, so a new instance starts with no id
	 * and no result.
	 */
	public CancelMeetingVerify() {
		meetingId = null;
		err = null;
	}


	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null != meetingId) {
			params.add(new BasicNameValuePair("mid", Long.toString(meetingId)));
		}
		return params;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		final JSONObject jo = new JSONObject(result);
		// A missing "err" counts as 0.
		err = jo.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable task) {
		// parseResult must come first, since err is null before it.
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
