/*
 * Builds a paged request for a list of messagers and reads the JSON reply into public fields. A
 * caller sets pageNumber and pageSize, sends the pairs from getPostParameters to URL, then hands
 * the reply body to parseResult. callOnSuccess reads err, which only parseResult sets, so parsing
 * has to come first.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.MessagerItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessagers implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_messagers.php";
	
	public Integer pageNumber = 1;
	public Integer pageSize = 20;
	
	public Integer err = null;
	public Integer totalPages = null;
	public List<MessagerItem> messagers = null;
	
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
		
		return data;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject nObj = new JSONObject(result);
		err = nObj.optInt("err", 0);
		totalPages = nObj.optInt("pgc", 0);
		if (nObj.has("msgrs")) {
			// An existing list is extended, not replaced. With the default page size of 20,
			// parsing page 1 and then page 2 on one instance leaves up to 40 items in messagers.
			if (messagers != null) {
				messagers.addAll(MessagerItem.parseJsonArray(nObj.getJSONArray("msgrs")));
			} else {
				messagers = MessagerItem.parseJsonArray(nObj.getJSONArray("msgrs"));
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
		return err == null ? 0 : err;
	}

}
