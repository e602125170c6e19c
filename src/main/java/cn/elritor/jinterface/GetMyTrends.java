/*
 * Requests a page of trend items for a user and parses the reply into a TrendItem list plus a
 * timestamp. targetId starts as the current user's id, and an optional timestamp goes out as "t".
 * The reply's own "t" is kept in last_timestamp. Paging uses "pg" and "pgs", and "pgc" returns the
 * total page count. callOnSuccess posts its runnable only when err is 0.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.util.UrlUtil;
import cn.elritor.util.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyTrends implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_my_trends.php";
	
	public Integer pageNumber = 1;
	public Integer pageSize = 20;
	/**
	 * Read once, when the instance is created. A later change to UserUtil.myId does not reach an
	 * existing instance, and a null value leaves "tid" out of the request.
	 */
	public Long targetId = UserUtil.myId;
	public String timestamp = null;
	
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
		if (targetId != null) {
			data.add(new BasicNameValuePair("tid", Long.toString(targetId)));
		}
		if (timestamp != null) {
			data.add(new BasicNameValuePair("t", timestamp));
		}
		
		return data;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject nObj = new JSONObject(result);
		err = nObj.optInt("err", 0);
		totalPages = nObj.optInt("pgc", 0);
		// optString gives an empty string when "t" is absent, so last_timestamp is not null after
		// parsing. Copying it into timestamp would then send an empty "t".
		last_timestamp = nObj.optString("t");
		if (nObj.has("trends")) {
			// Results append to trends when it already exists, which lets successive pages build
			// one list.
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
