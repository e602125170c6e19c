/*
 * Asks the server to follow the user given by followeeId and stores the returned error code.
 * callOnSuccess posts the caller's handle only when that code is 0.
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

public class SetFollow implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "set_follow.php";
	public Long followeeId = null;
	public Integer err = null;

	public SetFollow() {
		this.followeeId = null;
		this.err = null;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> args = new ArrayList<NameValuePair>();

		// With followeeId null, an empty parameter list is posted.
		if (followeeId != null)
			args.add(new BasicNameValuePair("fid", Long.toString(followeeId
					.longValue())));

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		// Any reply lacking "err" is treated as success, with code 0.
		err = json.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable handle) {
		// err starts as null and is unboxed here, so parseResult has to be called before this.
		if (err == 0) {
			handler.post(handle);
		}
	}

	@Override
	public int getError() {
		// Returns 0 until a reply sets a nonzero code.
		return (err == null ? 0 : err);
	}

	@Override
	public File getUploadFile(){
		return null;
	}
}
