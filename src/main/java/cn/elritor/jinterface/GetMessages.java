/*
 * Builds a paged request for the messages of one target and parses the JSON reply into the public
 * result fields. pageNumber, pageSize and targetId go out as "pg", "pgs" and "tid", and each is
 * sent only when non-null. The reply's "msgs" array is turned into MessageItem objects.
 * callOnSuccess posts the runnable only when the parsed err is 0.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.MessageItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessages implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_messages.php";
	
	public Integer pageNumber = 1;
	public Integer pageSize = 20;
	public Long targetId = null;
	
	public Integer err = null;
	public Integer totalPages = null;
	public List<MessageItem> messages = null;
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		
		if (pageNumber != null) {
			data.add(new BasicNameValuePair("pg", Integer.toString(pageNumber)));
		} 
		if (pageSize != null) {
			data.add(new BasicNameValuePair("pgs", Integer.toString(pageSize)));
		} 
		if (targetId != null) {
			data.add(new BasicNameValuePair("tid", Long.toString(targetId)));
		}
		
		return data;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject nObj = new JSONObject(result);
		err = nObj.optInt("err", 0);
		totalPages = nObj.optInt("pgc", 0);
		if (nObj.has("msgs")) {
			// Repeated parses on the same instance append, so one GetMessages can gather several
			// pages into a single list.
			if (messages != null) {
				messages.addAll(MessageItem.parseJsonArray(nObj.getJSONArray("msgs")));
			} else {
				messages = MessageItem.parseJsonArray(nObj.getJSONArray("msgs"));
			}
		}
	}

	@Override
	public void callOnSuccess(Handler h, Runnable rn) {
		if (err == 0) {
			h.post(rn);
		}
	}

	@Override
	public File getUploadFile() {
		return null;
	}

	@Override
	public int getError() {
		// Before parseResult has run, err is still null, and this reports it as 0.
		return err == null ? 0 : err;
	}

}
