/*
 * Sends a username and phone number for a password reset and stores the returned error code. Only
 * non-null fields are posted, so a caller can send either or both.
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

public class ResetPassword implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "reset_password.php";
	public String username = null;
	public String phone = null;
	public Integer err = null;

	public ResetPassword() {
		this.username = null;
		this.phone = null;
		this.err = null;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> args = new ArrayList<NameValuePair>();

		if (username != null)
			args.add(new BasicNameValuePair("un", username));
		if (phone != null)
			args.add(new BasicNameValuePair("ph", phone));

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		// The reply is read only for "err", which defaults to 0 when missing.
		err = json.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable handle) {
		// Runs the handle only for err 0; calling this before parseResult unboxes a null err.
		if (err == 0) {
			handler.post(handle);
		}
	}

	@Override
	public int getError() {
		// Reports 0 both before parsing and after a successful reply.
		return (err == null ? 0 : err);
	}

	@Override
	public File getUploadFile(){
		return null;
	}
}
