/*
 * Sends a like or unlike request. eventId, type and isLike become the id, tp and i form fields,
 * the reply's err code is stored, and the callback is posted only when that code is 0.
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

public class LikeIt implements JInterface {
	/** 接口URL地址 */
	public static String URL = UrlUtil.BASE_URL + "like_it.php";

	public Long eventId = null; // 一期结果id 或 留言id
	public Integer type = null; // 类型，0 一期 1 留言

	public Integer isLike = null; // 点赞属性，1 取消赞 2 点赞

	// ///////////////////////////////// Resulted Field //
	// /////////////////////////////////
	public Integer err = null;

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		// Fields left null are left out of the form rather than sent empty; for example, with only
		// eventId=7 set, the list holds just id=7.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (eventId != null) {
			nameValuePairs.add(new BasicNameValuePair("id", Long
					.toString(eventId)));
		}
		if (type != null) {
			nameValuePairs.add(new BasicNameValuePair("tp", Integer
					.toString(type)));
		}
		if (isLike != null) {
			nameValuePairs.add(new BasicNameValuePair("i", Integer
					.toString(isLike)));
		}
		return nameValuePairs;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		// A reply without err counts as success (0).
		err = json.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable r) {
		if (err == 0)
			handler.post(r);
	}

	@Override
	public int getError() {
		// Before parseResult has run, err is null, which reads as 0 here.
		return err == null ? 0 : err;
	}

	@Override
	public File getUploadFile() {
		return null;
	}
}
