/*
 * Fetches a single notification, sending an optional version number as "vn" and a source string as
 * "s". From the reply it reads the target type, target id, name, search key, icon, url and
 * content. After parsing, none of these fields is null, and callOnSuccess posts its runnable only
 * when err is 0.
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

public class GetNotification implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_notification.php";
	
	public Integer versionNumber = null;
	/**
	 * Defaults to a fixed source string, so "s" is always sent unless a caller sets this to null.
	 */
	public String source = "nduoa.com";
	
	public Integer err = null;
	public Integer targetType = null;
	public Long targetId = null;
	public String name = null;
	public String searchKey = null;
	public String icon = null;
	public String url = null;
	public String content = null;
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		
		if (versionNumber != null) {
			data.add(new BasicNameValuePair("vn", Integer.toString(versionNumber)));
		} 
		if (source != null) {
			data.add(new BasicNameValuePair("s", source));
		} 
		
		return data;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject nObj = new JSONObject(result);
		err = nObj.optInt("err", 0);
		// A reply that carries only "err" still leaves targetType and targetId at 0 and the
		// strings empty, not null.
		targetType = nObj.optInt("ttp", 0);
		targetId = nObj.optLong("id", 0);
		name = nObj.optString("nm");
		searchKey = nObj.optString("k");
		icon = nObj.optString("ick");
		url = nObj.optString("url");
		content = nObj.optString("ct");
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
		return err == null ? 0 : err;
	}
	
}
