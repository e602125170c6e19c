/*
 * Sends a registration form and keeps the session key, user id and image key from the reply. Each
 * non-null field becomes one short-keyed POST pair, while icon is not posted as a pair and is
 * instead handed out as a file path through getUploadFile. After parseResult, callOnSuccess posts
 * only on err 0.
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

public class Reg implements JInterface{
	public static String URL = UrlUtil.BASE_URL + "reg.php";
	public String username = null;
	public String nickname = null;
	public String password = null;
	public String realName = null;
	public String icon = null;
	public Integer sex = null;
	public Date birthday = null;
	public String phone = null;
	public String email = null;
	public Integer cityId = null;
	public Integer err = null;
	public String sessionKey = null;
	public Long userId = null;
	public String imageKey = null;
	
	public Reg() {
		this.username = null;
		this.nickname = null;
		this.password = null;
		this.realName = null;
		this.icon = null;
		this.sex = null;
		this.birthday = null;
		this.phone = null;
		this.email = null;
		this.cityId = null;
		this.err = null;
		this.sessionKey = null;
		this.userId = null;
		this.imageKey = null;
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
		if (nickname != null)
			args.add(new BasicNameValuePair("nn", nickname));
		if (password != null)
			args.add(new BasicNameValuePair("pw", password));
		if (realName != null)
			args.add(new BasicNameValuePair("rn", realName));
		if (sex != null)
			args.add(new BasicNameValuePair("sex", Integer.toString(sex
					.intValue())));
		// The date's milliseconds are cut to whole seconds by integer division, so a birthday of
		// 86,400,999 ms is posted as "86400".
		if (birthday != null)
			args.add(new BasicNameValuePair("btd", Long.toString(birthday
					.getTime() / 1000L)));
		if (phone != null)
			args.add(new BasicNameValuePair("ph", phone));
		if (email != null)
			args.add(new BasicNameValuePair("em", email));
		if (cityId != null)
			args.add(new BasicNameValuePair("cid", Integer.toString(cityId
					.intValue())));

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		err = json.optInt("err", 0);
		// optString yields a string rather than null, so sessionKey and imageKey are set after any
		// parse; userId falls back to 0 when "uid" is absent.
		sessionKey = json.optString("sk");
		userId = json.optLong("uid", 0);
		imageKey = json.optString("ick");
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable handle) {
		// err is unboxed here, so parseResult must come first.
		if (err == 0) {
			handler.post(handle);
		}
	}

	@Override
	public int getError() {
		return (err == null ? 0: err);
	}

	@Override
	public File getUploadFile(){
		// A null or empty icon path means nothing to upload; otherwise the path is wrapped in a
		// File without checking that it exists.
		return ((icon == null || icon.length() == 0) ? null : new File(icon));
	}
}
