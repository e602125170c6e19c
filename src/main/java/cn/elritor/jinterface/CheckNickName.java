/*
 * Validates a nickname. nickname is posted as "nn" to check_nick_name.php, and the reply's err
 * code, 0 when the name is accepted, is read back through getError and callOnSuccess.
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

public class CheckNickName implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "check_nick_name.php";
	
	/**
	 * 昵称
	 */
	public String nickname = null;
	
	/**
	 * 0－成功
	 * 1-昵称长度不对或不存在
	 * 2－昵称已存在
	 * 3-昵称含有非法字符，只能是字母、数字、下划线和中文汉字
	 */
	public Integer err = null;

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// If nickname is null, no "nn" is sent and the list is empty.
		if (null != nickname) {
			params.add(new BasicNameValuePair("nn", nickname));
		}
		return params;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		final JSONObject jo = new JSONObject(result);
		// A missing "err" becomes 0 and is treated as accepted.
		err = jo.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable task) {
		// Call only after parseResult, since err is null before then.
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
