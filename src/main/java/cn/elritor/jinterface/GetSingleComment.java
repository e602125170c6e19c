/*
 * Requests one comment together with a page of its replies, sending "pg", "pgs", "tid" and "tp"
 * for whichever fields are non-null. The reply provides the commenter's name, id and icon, plus
 * content, a count, collection status, a time, an image, a page count and an "rpl" array parsed
 * into ReplyItem objects. No error code is read, so callOnSuccess and getError do not depend on
 * the reply.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.ReplyItem;
import cn.elritor.util.JsonUtil;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSingleComment implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_single_comment.php";
	
	public Integer pageNumber = 1;
	public Integer pageSize = 20;
	public Long trendId = null;
	/**
	 * Sent as "tp" only when set. A null type leaves it out of the request.
	 */
	public Integer type = null;
	
	public String commenterName = null;
	public Long commenterId = null;
	public String commenterIcon = null;
	public String content = null;
	public Integer count = null;
	public Integer isCollected = null;
	public Date time = null;
	public String image = null;
	public Integer totalPages = null;
	public List<ReplyItem> replies = null;
	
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
		if (trendId != null) {
			data.add(new BasicNameValuePair("tid", Long.toString(trendId)));
		}
		if (type != null) {
			data.add(new BasicNameValuePair("tp", Integer.toString(type)));
		}
		
		return data;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject nObj = new JSONObject(result);
		commenterName = nObj.optString("cr");
		// Absent numeric fields all become 0 and absent strings become empty strings.
		commenterId = nObj.optLong("cid", 0);
		commenterIcon = nObj.optString("ci");
		content = nObj.optString("ct");
		count = nObj.optInt("cnt", 0);
		isCollected = nObj.optInt("ic", 0);
		// The date comes from JsonUtil.optDate, which decides what a missing "t" yields.
		time = JsonUtil.optDate(nObj, "t");
		image = nObj.optString("ick");
		totalPages = nObj.optInt("pgc", 0);
		if (nObj.has("rpl")) {
			// Parsing later pages into the same instance appends replies. With a page size of 20,
			// three pages give up to 60 entries.
			if (replies != null) {
				replies.addAll(ReplyItem.parseJsonArray(nObj.getJSONArray("rpl")));
			} else {
				replies = ReplyItem.parseJsonArray(nObj.getJSONArray("rpl"));
			}
		}
	}

	@Override
	public void callOnSuccess(Handler h, Runnable rn) {
		// Posts the runnable on every call. There is no err check, so it also works when
		// parseResult has not run.
		h.post(rn);
	}

	@Override
	public File getUploadFile() {
		return null;
	}

	@Override
	public int getError() {
		// Reports 0 in every case, because parseResult reads no error field from this reply.
		return 0;
	}
	
	
}
