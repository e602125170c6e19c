/*
 * Requests a page of picture trends and parses them into TrendItem objects. An optional timestamp
 * ("t") and topic id ("to") can narrow the request alongside "pg" and "pgs". The reply gives an
 * error code, a page count and a new timestamp kept in last_timestamp. callOnSuccess posts the
 * runnable only when err is 0.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPictureList implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_pictures.php";
	
	public Integer pageNumber = 1;
	public Integer pageSize = 20;
	public String timestamp = null;
	public Long topicId = null;
	
	public Integer err = null;
	public Integer totalPages = null;
	public String last_timestamp = null;
	public List<TrendItem> trends = null;
	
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
		// The reply's "t" goes into last_timestamp, not here. A later request carries a timestamp
		// only if the caller copies it across.
		if (timestamp != null) {
			data.add(new BasicNameValuePair("t", timestamp));
		}
		if (topicId != null) {
			data.add(new BasicNameValuePair("to", Long.toString(topicId)));
		}

		return data;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject nObj = new JSONObject(result);
		err = nObj.optInt("err", 0);
		totalPages = nObj.optInt("pgc", 0);
		
		last_timestamp = nObj.optString("t");
		if (nObj.has("trends")) {
			// Parsing more pages into the same instance appends to trends, so the list grows by up
			// to pageSize items per page.
			if (trends != null) {
				trends.addAll(TrendItem.parseJsonArray(nObj.getJSONArray("trends")));
			} else {
				trends = TrendItem.parseJsonArray(nObj.getJSONArray("trends"));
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
