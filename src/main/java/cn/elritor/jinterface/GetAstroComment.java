/*
 * Requests one page of comments from get_astro_comment.php and collects them as TrendItem objects.
 * A caller fills the paging and filter fields and sends the pairs from getPostParameters to
 * getUrl. It then hands the response body to parseResult and calls callOnSuccess, which posts a
 * Runnable to a Handler only when the parsed err code is zero. Parsed comments build up in one
 * list across calls, so reusing an instance for the next page appends to the list instead of
 * replacing it.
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

public class GetAstroComment implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_astro_comment.php";

	// Parameters
	public Integer pageNumber = null;
	public Integer pageSize = null;
	public Long targetType = null;
	public Integer type = null;

	// Results
	public Integer err;
	public Integer totalPages;
	public List<TrendItem> comments;
	
	/**
	 * Defaults to page 1 of 20 with no target type or type filter, so a fresh request sends only
	 * pg=1 and pgs=20.
	 */
	public GetAstroComment() {
		pageNumber = 1;
		pageSize = 20;
		
		targetType = null;
		type = null;
		
		err = null;
		totalPages = null;
		comments = null;
	}

	public String getUrl() {
		return GetAstroComment.URL;
	}

	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		if (pageNumber != null)
			pairs.add(new BasicNameValuePair("pg", Integer.toString(pageNumber)));
		if (pageSize != null)
			pairs.add(new BasicNameValuePair("pgs", Integer.toString(pageSize)));
		if (targetType != null)
			pairs.add(new BasicNameValuePair("ttp", Long.toString(targetType)));
		if (type != null)
			pairs.add(new BasicNameValuePair("tp", Integer.toString(type)));
		
		return pairs;
	}

	public void parseResult(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);

		err = obj.optInt("err", 0);
		totalPages = obj.optInt("pgc", 0);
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
