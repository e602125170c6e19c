/*
 * Holds a friend's profile read from JSON with short keys, and turns a JSON array of such objects
 * into a list in the same order.
 */
package cn.elritor;

import cn.elritor.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendItem {
	public long id;
	public String name;
	public String realName;
	public String iconKey;
	int sex;
	public Date birthday;
	public String phone;
	public String email;

	/**
	 * Keys read with getString are required and throw JSONException when absent; sex falls back to
	 * 0 through optInt, and birthday comes from JsonUtil.optDate.
	 */
	public static FriendItem parseJson(JSONObject json) throws JSONException {
		FriendItem item = new FriendItem();
		item.id = json.getLong("id");
		item.name = json.getString("un");
		item.realName = json.getString("rn");
		item.iconKey = json.getString("ick");
		item.sex = json.optInt("sex");
		item.birthday = JsonUtil.optDate(json, "btd");
		item.phone = json.getString("ph");
		item.email = json.getString("em");
		return item;
	}

	/**
	 * One malformed element throws and abandons the whole list.
	 */
	public static List<FriendItem> parseJsonArray(JSONArray jArray)
	        throws JSONException {
		int size = jArray.length();
		List<FriendItem> list = new ArrayList<FriendItem>(size);
		for (int i = 0; i < size; i++) {
			JSONObject jsonItem = jArray.getJSONObject(i);
			FriendItem frdItem = parseJson(jsonItem);
			list.add(frdItem);
		}
		return list;
	}

}
