/*
 * Sends an account activation code and reads back the outcome. The caller sets content, which is
 * posted as "ct" to active_user.php. parseResult then stores the server's err code so that
 * callOnSuccess and getError can act on it.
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

public class ActiveUser implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "active_user.php";
	
	/**
	 * 激活帐号的验证码
	 */
	public String content = null;
	
	/**
	 * 0－成功
	 * 1－验证码错误
	 * 2-数据库错误
	 */
	public Integer err = null;

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null != content) {
			params.add(new BasicNameValuePair("ct", content));
		}
		return params;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		final JSONObject jo = new JSONObject(result);
		// A reply without an "err" key, or with a value that is not a number, leaves err at 0,
		// which counts as success.
		err = jo.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable task) {
		// Call this only after parseResult, because err is still null before then and unboxing it
		// throws NullPointerException.
		if (err.intValue() == 0) {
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
