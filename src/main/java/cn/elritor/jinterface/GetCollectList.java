/*
 * Lists a user's collect entries from get_collects.php. The response body is a bare JSON array
 * parsed straight into CollectItem objects with no error field, so getError always reports 0 and
 * callOnSuccess posts the caller's Runnable every time.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.CollectItem;
import cn.elritor.util.UrlUtil;
import cn.elritor.util.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GetCollectList implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_collects.php";

	// Parameters
	public Long targetId = null;
	public Integer type = null;

	// Results
	public List<CollectItem> collectList;
	
	public GetCollectList() {
		// Targets the user id held in UserUtil by default; if that id is null, no tid pair is
		// sent.
		targetId = UserUtil.myId;
		type = 0;
		
		collectList = null;
	}

	public String getUrl() {
		return GetCollectList.URL;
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
		// Replaces any earlier list rather than appending to it.
		collectList = CollectItem.parseJsonArray(array);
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
