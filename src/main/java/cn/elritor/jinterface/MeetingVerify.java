/*
 * Sends a moderation action for a meeting as mid and op, keeps the reply's err code, and posts the
 * callback only when that code is 0.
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

public class MeetingVerify implements JInterface {
	/** 接口URL地址 */
	public static String URL = UrlUtil.BASE_URL + "meeting_verify.php";

	public Long meetingId = null; // 项目详情id
	public Integer op = null; // operation, 0:拒绝, 1:同意, 2:踢出, 3:移到观察员

	// ///////////////////////////////// Resulted Field //
	// /////////////////////////////////
	public Integer err = null;

	public MeetingVerify() {

	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// A null meetingId or op is simply not sent; nothing here checks that op is one of its
		// listed values.
		if (meetingId != null) {
			nameValuePairs.add(new BasicNameValuePair("mid", Long
					.toString(meetingId)));
		}
		if (op != null) {
			nameValuePairs
					.add(new BasicNameValuePair("op", Integer.toString(op)));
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
