/*
 * Requests the user's meetings of a given type and turns the reply, a top-level JSON array, into
 * MeetingItem objects.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.MeetingItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class MyMeeting implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "my_meeting.php";
	public Integer type = null;
	public List<MeetingItem> meetings = null;

	public MyMeeting() {
		// Type 0 is sent as "tp" unless the caller changes it or sets it to null.
		this.type = 0;
		this.meetings = null;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> args = new ArrayList<NameValuePair>();

		if (type != null)
			args.add(new BasicNameValuePair("tp", Integer.toString(type
					.intValue())));

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONArray json = new JSONArray(result);
		// Each call replaces meetings with the new array's items rather than adding to them.
		meetings = MeetingItem.parseJsonArray(json);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable handle) {
		// No error field is read, so the handler posts whenever this is called, and getError
		// likewise always reports 0.
		handler.post(handle);
	}

	@Override
	public int getError() {
		return 0;
	}

	@Override
	public File getUploadFile() {
		return null;
	}
}
