/*
 * Requests one page of meetings, sent as pg, pgs and tp, and collects the MeetingItem entries of
 * the reply. Running the same object again adds to the existing list, so the next page is loaded
 * by raising pageNumber between runs.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.MeetingItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Meetings implements JInterface {
	/** 接口URL地址 */
	public static String URL = UrlUtil.BASE_URL + "meetings.php";

	public Integer pageNumber = null;
	public Integer pageSize = null;
	public String type = null; // 类型。组织者：org 参与者：par

	// ///////////////////////////////// Resulted Field //
	// /////////////////////////////////
	public Integer err = null;
	public Integer totalPages = null;
	public List<MeetingItem> meetings = null;

	/**
	 * Starts on page 1 with 20 per page and no type, so tp is left out of the form until a type is
	 * set.
	 */
	public Meetings() {
		// 初始化默认值
		pageNumber = 1;
		pageSize = 20;
		type = null;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		// 初始化表单
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (pageNumber != null) {
			nameValuePairs.add(new BasicNameValuePair("pg", Integer
					.toString(pageNumber)));
		}
		if (pageSize != null) {
			nameValuePairs.add(new BasicNameValuePair("pgs", Integer
					.toString(pageSize)));
		}
		if (type != null) {
			nameValuePairs.add(new BasicNameValuePair("tp", type));
		}
		return nameValuePairs;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		err = json.optInt("err", 0);
		// totalPages comes from pgc and is 0 when that key is missing.
		totalPages = json.optInt("pgc", 0);

		if (json.has("meeting")) {
			// Appending lets pages pile up: after pages 1 and 2 of 20 items each, meetings holds
			// 40. A reply without a meeting key leaves the list as it was, which is null on a
			// fresh object.
			if (meetings != null) {
				meetings.addAll(MeetingItem.parseJsonArray(json
						.getJSONArray("meeting")));
			} else {
				meetings = MeetingItem.parseJsonArray(json
						.getJSONArray("meeting"));
			}
		}
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable r) {
		if (err == 0)
			handler.post(r);
	}

	@Override
	public int getError() {
		return err == null ? 0 : err;
	}

	@Override
	public File getUploadFile() {
		return null;
	}
}
