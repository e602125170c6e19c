/*
 * Changes the password. The new password is posted as "pw" to alterUserPW.php, and the reply's err
 * code is stored for callOnSuccess and getError.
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

public class AlterUserPW implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "alterUserPW.php";

	/**
	 * 新密码
	 */
	public String password = null;

	/**
	 * Filled by parseResult from the reply's "err"; callOnSuccess treats 0 as success, and a
	 * missing key also yields 0.
	 */
	public Integer err = null;

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// If password is null, nothing is sent and the parameter list is empty.
		if (null != password) {
			params.add(new BasicNameValuePair("pw", password));
		}
		return params;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		final JSONObject jo = new JSONObject(result);
		err = jo.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable task) {
		if (err.intValue() == 0) {
			// Runs only after parseResult; the task is posted to the handler, not run here.
			handler.post(task);
		}
	}

	@Override
	public int getError() {
		return (null == err) ? 0 : err.intValue();
	}

	@Override
	public File getUploadFile() {
		return null;
	}

}
