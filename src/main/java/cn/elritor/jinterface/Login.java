/*
 * Sends the username and password to the login endpoint and copies the account data in the reply
 * into public fields. parseResult overwrites every result field and uses a default when a key is
 * missing. callOnSuccess posts the callback only when the reply's err is 0. The shared fields that
 * JInterfaceUtil adds (uid, did, sk and location) go out with this request too.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.JsonUtil;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login implements JInterface {
	/** 接口URL地址 */
	public static String URL = UrlUtil.BASE_URL + "login.php";

	public String username = null;
	public String password = null;

	// ///////////////////////////////// Resulted Field //
	// /////////////////////////////////
	public Integer err = null;

	// result field
	public String sessionKey;
	public Long userId;
	public String nickName;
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
	public Integer autoSync;
	public String email;

	/**
	 * These defaults hold only until parseResult runs; cityId's 2 matches the fallback used when
	 * the reply has no cid.
	 */
	public Login() {
		// 初始化默认值
		cityId = 2;
		phoneVerified = false;
		sinawbBinded = false;
		tencentwbBinded = false;
		baiduBinded = false;
		renrenBinded = false;
		autoSync = 0;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (username != null) {
			nameValuePairs.add(new BasicNameValuePair("un", username));
		}
		if (password != null) {
			nameValuePairs.add(new BasicNameValuePair("pw", password));
		}
		return nameValuePairs;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		err = json.optInt("err", 0);

		// optString yields an empty string, not null, for a missing key, so sessionKey and the
		// other text fields are never null after parsing.
		sessionKey = json.optString("sk");
		userId = json.optLong("uid", 0L);
		nickName = json.optString("nn");
		cityId = json.optInt("cid", 2);
		icon = json.optString("ick");
		sex = json.optInt("sex", 0);
		birthday = JsonUtil.optDate(json, "btd");
		phone = json.optString("ph");
		// Each flag is true only when its value is exactly 1; 0, any other number or a missing key
		// gives false.
		phoneVerified = json.optInt("pv", 0) == 1;
		sinawbBinded = json.optInt("sb", 0) == 1;
		tencentwbBinded = json.optInt("tb", 0) == 1;
		baiduBinded = json.optInt("bb", 0) == 1;
		renrenBinded = json.optInt("rb", 0) == 1;
		autoSync = json.optInt("as", 0);
		email = json.optString("em");
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable r) {
		if (err == 0)
			handler.post(r);
	}

	@Override
	public int getError() {
		return err == null ? 0 : err;
	}

	@Override
	public File getUploadFile() {
		return null;
	}
}
