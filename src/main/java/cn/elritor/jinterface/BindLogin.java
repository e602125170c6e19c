/*
 * Reads the reply of the sinawb_login.php call, which builds no POST fields, into a full user
 * profile. parseResult copies each JSON key into a public field and uses a default for any missing
 * key. After that, callOnSuccess posts the task only when err is 0.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.JsonUtil;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BindLogin implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "sinawb_login.php";

	public String nickName;

	/**
	 * 0－成功
	 * 1－绑定过程中发生错误
	 */
	public Integer err;
	
	public String message;
	
	public String sessionKey;
	
	public Long userId;
	
	public Integer cityId;
	
	public String icon;
	
	public Integer sex;
	
	public Date birthday;
	
	public String phone;
	
	public Boolean phoneVerified;
	
	public Boolean sinawbBinded;
	
	public Boolean tencentwbBinded;
	
	public Boolean baiduBinded;
	
	public Boolean renrenBinded;
	
	/**
	 * 0--不自动同步微博签到， 1--自动同步微博签到
	 */
	public Integer autoSync;
	
	public String email;

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		// Returns null rather than an empty list, so any code that iterates the parameters has to
		// handle null.
		return null;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		final JSONObject jo = new JSONObject(result);
		err = jo.optInt("err", 0);
		message = jo.optString("msg");
		// optString gives an empty string, not null, for a missing key; this applies to message,
		// sessionKey, nickName, icon, phone and email.
		sessionKey = jo.optString("sk");
		// userId falls back to 0 when "uid" is absent.
		userId = jo.optLong("uid", 0);
		nickName = jo.optString("nn");
		// A missing "cid" gives city 2, not 0.
		cityId = jo.optInt("cid", 2);
		icon = jo.optString("ick");
		sex = jo.optInt("sex", 0);
		birthday = JsonUtil.optDate(jo, "btd");
		phone = jo.optString("ph");
		// "pv" defaults to 1, so a reply without it marks the phone as verified. The four binding
		// flags below default to 0 and read as false. Only the exact value 1 counts as true, so 2
		// reads as false.
		phoneVerified = (jo.optInt("pv", 1) == 1) ? true : false;
		sinawbBinded = (jo.optInt("sb", 0) == 1) ? true : false;
		tencentwbBinded = (jo.optInt("tb", 0) == 1) ? true : false;
		baiduBinded = (jo.optInt("bb", 0) == 1) ? true : false;
		renrenBinded = (jo.optInt("rb", 0) == 1) ? true : false;
		autoSync = jo.optInt("as", 0);
		email = jo.optString("em");
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable task) {
		// Valid only after parseResult has set err.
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
