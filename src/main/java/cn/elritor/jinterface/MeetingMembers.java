/*
 * Fetches the member list of one meeting; the only form field is mid, and the whole reply is
 * parsed as a list of MemberItem.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.MemberItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class MeetingMembers implements JInterface {
	/** 接口URL地址 */
	public static String URL = UrlUtil.BASE_URL + "meeting_members.php";

	public Long meetingId = null; // 项目详情id

	// ///////////////////////////////// Resulted Field //
	// /////////////////////////////////
	public List<MemberItem> members;

	public MeetingMembers() {

	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (meetingId != null) {
			nameValuePairs.add(new BasicNameValuePair("mid", Long
					.toString(meetingId)));
		}
		return nameValuePairs;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		// The reply must be a top-level JSON array. An object reply throws JSONException, so the
		// runInterface call reports failure and no callback is posted.
		JSONArray json = new JSONArray(result);

		// Each parse replaces the list, unlike MeetingDetail, which appends.
		members = MemberItem.parseJsonArray(json);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable r) {
		// No error code exists for this request, so the callback is posted whenever parsing
		// succeeded.
		handler.post(r);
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
