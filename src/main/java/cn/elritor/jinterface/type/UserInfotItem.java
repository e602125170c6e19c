/*
 * Converts a JSON array of user-info objects into UserInfotItem instances. It reads the same "un"
 * and "rn" keys into the same two fields as UserInfoItem, and parseJsonArray fills each one
 * through the private parse.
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
public class UserInfotItem {
	public String userName;
	public String realName;
	
	public UserInfotItem() {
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
	public static List<UserInfotItem> parseJsonArray(JSONArray jarr) throws JSONException {
		if(jarr == null)
			return null;
		int len = jarr.length();
		List<UserInfotItem> result = new ArrayList<UserInfotItem>(len); 
		for(int i = 0; i < len; i++) {
			UserInfotItem item = new UserInfotItem();
			JSONObject jobj = jarr.getJSONObject(i);
			item.parse(jobj);
			result.add(item);
		}
		return result;
	}
}
