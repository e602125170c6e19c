/*
 * Requests the user's friends without sending parameters, then reads err and the "users" array.
 * callOnSuccess runs successProc only when err is 0. For codes 1 and 2 the caller must read
 * getError instead.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.UserItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFriends implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "find_friends.php";

	//返回值
	public Integer err = null;   //结果，0，成功，1，临时用户不能查找好友，2，并未绑定联系人
	public List<UserItem> users;  //返回的好友列表
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		// Returns null instead of an empty list to mean that there are no parameters.
		return null;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		JSONObject json = new JSONObject(js);
		err = json.optInt("err", 0);
		if (json.has("users"))
		{
			// Parsed users are added to any list already held, so parsing twice into one instance
			// doubles the entries. With no "users" key the list stays as it was, which may be
			// null.
			if (users != null)
				users.addAll(UserItem.parseJsonArray(json.getJSONArray("users")));
			else
				users = UserItem.parseJsonArray(json.getJSONArray("users"));
		}
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable successProc) {
		// Nonzero codes leave successProc unposted.
		if (err == 0)
			handler.post(successProc);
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
