/*
 * Loads trend items for a target user from get_friend_trend.php, parsing the bare JSON array
 * response into FriendTrendItem objects. With no error field, getError is always 0 and
 * callOnSuccess posts the caller's Runnable every time.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.FriendTrendItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GetFriendTrend implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_friend_trend.php";

	// Parameters
	public Long targetId = null;
	public Integer type = null;

	// Results
	public List<FriendTrendItem> trends;
	
	/**
	 * Type defaults to 1 and the target to null, so a fresh request sends only tp=1.
	 */
	public GetFriendTrend() {
		targetId = null;
		type = 1;
		
		trends = null;
	}

	public String getUrl() {
		return GetFriendTrend.URL;
	}

	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (targetId != null)
			pairs.add(new BasicNameValuePair("tid", Long.toString(targetId)));
		if (type != null)
			pairs.add(new BasicNameValuePair("tp", Integer.toString(type)));
		return pairs;
	}

	public void parseResult(String response) throws JSONException {
		JSONArray array = new JSONArray(response);
		// Each call replaces the previous list instead of appending to it.
		trends = FriendTrendItem.parseJsonArray(array);
	}

	public void callOnSuccess(Handler handler, Runnable runnable) {
		handler.post(runnable);
	}

	public int getError() {
		return 0;
	}

	public File getUploadFile() {
		return null;
	}
}
