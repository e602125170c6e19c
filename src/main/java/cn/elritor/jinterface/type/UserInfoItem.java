/*
 * Converts a JSON array of user-info objects into UserInfoItem instances holding a user name from
 * "un" and a real name from "rn". parseJsonArray fills each one through the private parse.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息结构
 *
 */
public class UserInfoItem {
	public String userName;
	public String realName;
	
	public UserInfoItem() {
		userName = null;
		realName = null;
	}
	
	private void parse(JSONObject jobj) throws JSONException {
		userName = jobj.optString("un"); 
		realName = jobj.optString("rn");
	}
	
	/**
	 * Returns null for a null array. A non-object element throws JSONException from getJSONObject.
	 */
	public static List<UserInfoItem> parseJsonArray(JSONArray jarr) throws JSONException {
		if(jarr == null)
			return null;
		int len = jarr.length();
		List<UserInfoItem> result = new ArrayList<UserInfoItem>(len); 
		for(int i = 0; i < len; i++) {
			UserInfoItem item = new UserInfoItem();
			JSONObject jobj = jarr.getJSONObject(i);
			item.parse(jobj);
			result.add(item);
		}
		return result;
	}
}
