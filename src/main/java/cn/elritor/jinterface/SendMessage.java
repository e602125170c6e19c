/*
 * Sends a message to a target id with text and an optional image file. targetId and content travel
 * as "tid" and "ct", while image is given out only as a path through getUploadFile. The reply's
 * err decides whether callOnSuccess posts.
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

public class SendMessage implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "send_message.php";
	public Long targetId = null;
	public String content = null;
	public String image = null;
	public Integer err = null;

	public SendMessage() {
		this.targetId = null;
		this.content = null;
		this.image = null;
		this.err = null;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> args = new ArrayList<NameValuePair>();

		if (targetId != null)
			args.add(new BasicNameValuePair("tid", Long.toString(targetId
					.longValue())));
		if (content != null)
			args.add(new BasicNameValuePair("ct", content));

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		// An absent "err" means 0, so an empty JSON object counts as sent.
		err = json.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable handle) {
		if (err == 0) {
			handler.post(handle);
		}
	}

	@Override
	public int getError() {
		return (err == null ? 0 : err);
	}

	@Override
	public File getUploadFile(){
		// A null or empty image means a text-only message; any other string is wrapped as a File
		// path without checking it.
		return ((image == null || image.length() == 0) ? null : new File(image));
	}
}
