/*
 * Posts a reply, with its target id as "tid", the text as "ct" and the autoSync flag as "as", then
 * reads the error code and a member count from the response.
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

public class Reply implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "reply.php";
	public Long id = null;
	public String content = null;
	public Integer autoSync = null;
	public Integer err = null;
	public Integer replyMemberNum = null;

	public Reply() {
		this.id = null;
		this.content = null;
		this.autoSync = null;
		this.err = null;
		this.replyMemberNum = null;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> args = new ArrayList<NameValuePair>();

		// Each field is optional; a null one is simply missing from the list the caller posts.
		if (id != null)
			args
					.add(new BasicNameValuePair("tid", Long.toString(id
							.longValue())));
		if (content != null)
			args.add(new BasicNameValuePair("ct", content));
		if (autoSync != null)
			args.add(new BasicNameValuePair("as", Integer.toString(autoSync
					.intValue())));

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		// A missing "err" reads as 0, which callOnSuccess treats as success.
		err = json.optInt("err", 0);
		// "n" is read into replyMemberNum and defaults to 0 when absent.
		replyMemberNum = json.optInt("n", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable handle) {
		// err is unboxed here, so parseResult must have run first; any nonzero code skips the
		// handler and getError reports it.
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
		return null;
	}
}
