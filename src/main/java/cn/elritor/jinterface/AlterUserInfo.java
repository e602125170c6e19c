/*
 * Updates the user's profile. Each non-null field among cityId, sex, birthday, phone, nickname and
 * autoSync becomes one POST pair for alterUserInfo.php, and unset fields are left out of the
 * request. parseResult reads the reply's err code, which callOnSuccess and getError then use.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterUserInfo implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "alterUserInfo.php";
	
	public Integer cityId = null;
	
	/**
	 * 性别，0-女，1-男
	 */
	public Integer sex = null;

	public Date birthday = null;
	
	public String phone = null;
	
	public String nickname = null;
	
	/**
	 * 0－关闭自动同步微博签到
	 * 1－开启自动同步微博签到
	 */
	public Integer autoSync = null;
	
	/**
	 * 0－成功
	 * 1－没登录
	 */
	public Integer err = null;

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null != cityId) {
			// Integer fields are sent as decimal text, so cityId 5 goes out as "5".
			params.add(new BasicNameValuePair("cid", Integer.toString(cityId)));
		}
		if (null != sex) {
			params.add(new BasicNameValuePair("sex", Integer.toString(sex)));
		}
		// Date.getTime() is in milliseconds, so integer division by 1000 drops the remainder. For
		// example, 1500000000123 becomes "1500000000"; for times before 1970 the division rounds
		// toward zero.
		if (null != birthday) {
			//服务器接受的时间戳是秒
			params.add(new BasicNameValuePair("btd", Long.toString(birthday.getTime() / 1000L)));
		}
		if (null != phone) {
			params.add(new BasicNameValuePair("ph", phone));
		}
		if (null != nickname) {
			params.add(new BasicNameValuePair("nn", nickname));
		}
		if (null != autoSync) {
			// autoSync is passed through as given, with no check that it is 0 or 1.
			params.add(new BasicNameValuePair("as", Integer.toString(autoSync)));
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
		// parseResult must come first, since err is null until then and intValue() would throw.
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
