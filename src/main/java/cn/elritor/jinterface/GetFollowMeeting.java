/*
 * Fetches followed meetings from get_follow_meeting.php as a bare JSON array parsed into
 * MeetingItem objects. It sends no parameters, returning null from getPostParameters, and has no
 * error code, so callOnSuccess always posts the caller's Runnable.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.MeetingItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GetFollowMeeting implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_follow_meeting.php";

	// Results
	public List<MeetingItem> meetings;
	
	public String getUrl() {
		return GetFollowMeeting.URL;
	}

	public List<NameValuePair> getPostParameters() {
		return null;
	}

	public void parseResult(String response) throws JSONException {
		JSONArray array = new JSONArray(response);
		// Replaces any earlier list.
		meetings = MeetingItem.parseJsonArray(array);
	}

	public void callOnSuccess(Handler handler, Runnable runnable) {
		handler.post(runnable);
	}

	public int getError() { return 0; }

	public File getUploadFile() {
		return null;
	}
}
