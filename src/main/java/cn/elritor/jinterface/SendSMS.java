/*
 * Asks the server to send an SMS to one phone number, posted as "ph", and stores the error code
 * returned.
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

public class SendSMS implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "send_SMS.php";
	public String phone = null;
	public Integer err = null;

	public SendSMS() {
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

		// A null phone posts an empty parameter list.
		if (phone != null)
			args.add(new BasicNameValuePair("ph", phone));

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		// Only "err" is read, with 0 when it is missing.
		err = json.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable handle) {
		// The handle runs only on err 0, and err must be set by parseResult first because it is
		// unboxed here.
		if (err == 0) {
			handler.post(handle);
		}
	}

	@Override
	public int getError() {
		// Before any reply, err is null and this returns 0.
		return (err == null ? 0 : err);
	}

	@Override
	public File getUploadFile(){
		return null;
	}
}
