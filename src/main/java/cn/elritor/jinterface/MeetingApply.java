/*
 * Submits an application to join a meeting. The name, phone and meeting id are sent as un, ph and
 * mid, and the reply's err code decides whether the callback is posted.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.UrlUtil;
import cn.elritor.util.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingApply implements JInterface {
	/** 接口URL地址 */
	public static String URL = UrlUtil.BASE_URL + "meeting_apply.php";

	public String userName = null;
	public String phone = null;
	public Long meetingId = null; // 项目详情id

	// ///////////////////////////////// Resulted Field //
	// /////////////////////////////////
	public Integer err = null;

	public MeetingApply() {
		// The name is copied from UserUtil.myName when the object is built, so a later change to
		// myName is not seen here; callers can still overwrite userName before running. If myName
		// is null, no un field is sent.
		userName = UserUtil.myName;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (userName != null) {
			nameValuePairs.add(new BasicNameValuePair("un", userName));
		}
		if (phone != null) {
			nameValuePairs.add(new BasicNameValuePair("ph", phone));
		}
		if (meetingId != null) {
			nameValuePairs.add(new BasicNameValuePair("mid", Long
					.toString(meetingId)));
		}
		return nameValuePairs;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		// A missing err key counts as success.
		err = json.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable r) {
		if (err == 0)
			handler.post(r);
	}

	@Override
	public int getError() {
		return err == null ? 0 : err;
	}

	@Override
	public File getUploadFile() {
		return null;
	}
}
