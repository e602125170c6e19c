/*
 * Asks the server to remove the user from one meeting, identified by meetingId sent as "mid", and
 * records the "err" code the reply carries.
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

public class QuitMeeting implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "quit_meeting.php";
	public Long meetingId = null;
	public Integer err = null;

	public QuitMeeting() {
		this.meetingId = null;
		this.err = null;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> args = new ArrayList<NameValuePair>();

		// A null meetingId posts no parameters at all.
		if (meetingId != null)
			args.add(new BasicNameValuePair("mid", Long.toString(meetingId
					.longValue())));

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		// A reply lacking "err" is taken as 0, meaning success.
		err = json.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable handle) {
		// Posts the handle only on err 0; parseResult has to run first because err starts as null
		// and is unboxed here.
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
