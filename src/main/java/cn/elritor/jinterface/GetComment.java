/*
 * Requests one page of comments for a target id from get_comment.php and parses them as TrendItem
 * objects. The target goes out as the id pair, alongside pg, pgs and an optional tp. parseResult
 * stores err, the page count pgc and the cmm array, and callOnSuccess posts the caller's Runnable
 * to the Handler only when err is zero.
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

public class GetComment implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_comment.php";

	// Parameters
	public Integer pageNumber = null;
	public Integer pageSize = null;
	public Long targetId = null;
	public Integer type = null;

	// Results
	public Integer err;
	public Integer totalPages;
	public List<TrendItem> comments;
	
	/**
	 * A fresh request asks for page 1 with 20 items and no target or type, so it sends only pg=1
	 * and pgs=20.
	 */
	public GetComment() {
		pageNumber = 1;
		pageSize = 20;
		targetId = null;
		type = null;
		
		err = null;
		totalPages = null;
		comments = null;
	}

	public String getUrl() {
		return GetComment.URL;
	}

	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		if (pageNumber != null)
			pairs.add(new BasicNameValuePair("pg", Integer.toString(pageNumber)));
		if (pageSize != null)
			pairs.add(new BasicNameValuePair("pgs", Integer.toString(pageSize)));
		if (targetId != null)
			pairs.add(new BasicNameValuePair("id", Long.toString(targetId)));
		if (type != null)
			pairs.add(new BasicNameValuePair("tp", Integer.toString(type)));
		
		return pairs;
	}

	public void parseResult(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);

		err = obj.optInt("err", 0);
		totalPages = obj.optInt("pgc", 0);
		// Comments from each response are appended to the list kept from earlier calls; without a
		// cmm key nothing changes.
		if (obj.has("cmm")) {
			if (comments != null) {
				comments.addAll(TrendItem.parseJsonArray(obj.getJSONArray("cmm")));
			} else {
				comments = TrendItem.parseJsonArray(obj.getJSONArray("cmm"));
			}
		}
	}

	public void callOnSuccess(Handler handler, Runnable runnable) {
		if (err == 0) {
			handler.post(runnable);
		}
	}

	public int getError() {
		return err == null ? 0 : err;
	}

	public File getUploadFile() {
		return null;
	}

}
