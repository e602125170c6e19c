/*
 * Converts a JSON array of user profiles into UserItem instances. parseJsonArray constructs each
 * item and fills it through the private parse. The constructor gives userId and sex non-null
 * starting values, while every other field starts null. The birthday is read through
 * JsonUtil.optDate, and the other fields through org.json opt defaults.
 */
package cn.elritor.jinterface.type;

import cn.elritor.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户结构
 *
 */
public class UserItem {
	public Long userId;
	public String userName;
	public String realName;
	public String icon;
	public Integer sex;
	public Date birthDay;
	public String phone;
	public String email;
	public Integer astroId;
	public String astroName;
	public String signature;
	public Double distance;
	
	/**
	 * userId starts at -1 and sex at 0, the same values parse uses when "id" or "sex" is absent.
	 * So a record without an id looks the same as an item that was never parsed.
	 */
	public UserItem() {
		userId = -1L;
		userName = null;
		realName = null;
		icon = null;
		sex = 0;
		birthDay = null;
		phone = null;
		email = null;
		astroId = null;
		astroName = null;
		signature = null;
		distance = null;
	}
	/**
	 * Unlike the constructor, parse turns absent "aid" and "dis" into 0 rather than null. A
	 * missing "id", however, gives -1.
	 */
	private void parse(JSONObject jobj) throws JSONException {
		userId = jobj.optLong("id", -1); 
		userName = jobj.optString("un"); 
		realName = jobj.optString("rn");
		icon = jobj.optString("ick");
		sex = jobj.optInt("sex", 0);
		birthDay = JsonUtil.optDate(jobj, "btd");
		phone = jobj.optString("ph");
		email = jobj.optString("em");
		astroId = jobj.optInt("aid", 0);
		astroName = jobj.optString("an");
		signature = jobj.optString("s");
		distance = jobj.optDouble("dis", 0);
	}
	
	/**
	 * A null array yields null. An element that is not a JSON object throws JSONException and
	 * discards the partly built list.
	 */
	public static List<UserItem> parseJsonArray(JSONArray jarr) throws JSONException {
		if(jarr == null)
			return null;
		int len = jarr.length();
		List<UserItem> result = new ArrayList<UserItem>(len); 
		for(int i = 0; i < len; i++) {
			UserItem item = new UserItem();
			JSONObject jobj = jarr.getJSONObject(i);
			item.parse(jobj);
			result.add(item);
		}
		return result;
	}
}
