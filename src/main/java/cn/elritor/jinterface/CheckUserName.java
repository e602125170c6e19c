/*
 * Validates a username. username is posted as "un" to check_user_name.php, and the reply's err
 * code shows whether the name is free and well formed.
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

public class CheckUserName implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "check_user_name.php";
	
	/**
	 * 用户名
	 */
	public String username = null;
	
	/**
	 * 0－成功
	 * 1－用户名已存在
	 * 2-用户名格式不正确，必须为字母，数字，_。长度至少6位
	 */
	public Integer err = null;

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// If username is null, the request carries no parameters.
		if (null != username) {
			params.add(new BasicNameValuePair("un", username));
		}
		return params;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		final JSONObject jo = new JSONObject(result);
		// A missing or non-numeric "err" reads as 0.
		err = jo.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable task) {
		if (err.intValue() == 0) {
			// parseResult must have run, or unboxing the null err throws NullPointerException.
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
