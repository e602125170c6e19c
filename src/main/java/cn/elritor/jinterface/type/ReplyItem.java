/*
 * Converts a JSON array of reply objects into ReplyItem instances. parseJsonArray feeds each
 * element to the private parse. TrendItem uses it to fill its replies list from the "rpl" array.
 */
package cn.elritor.jinterface.type;

import cn.elritor.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyItem {

	public String replierName;
	public Long replierId;
	public Integer sex;
	public String replierIcon;
	public String content;
	public Integer count;
	public String distance;
	public Date time;
	
	public ReplyItem() {
		replierName = null;
		replierId = null;
		sex = null;
		replierIcon = null;
		content = null;
		count = null;
		distance = null;
		time = null;
	}
	
	/**
	 * Here distance is kept as text through optString, unlike the Double used by most sibling
	 * types. The timestamp under "t" is left to JsonUtil.optDate, while absent numeric keys
	 * default to 0.
	 */
	private void parse(JSONObject jobj) throws JSONException {
		replierName = jobj.optString("nn"); 
		replierId = jobj.optLong("rid", 0);
		sex = jobj.optInt("sex", 0);
		replierIcon = jobj.optString("ri");
		content = jobj.optString("ct");
		count = jobj.optInt("cnt", 0);
		distance = jobj.optString("dis");
		time = JsonUtil.optDate(jobj, "t");
	}

	/**
	 * A null input returns null and an empty array returns an empty list. Elements must be JSON
	 * objects, or JSONException escapes.
	 */
	public static List<ReplyItem> parseJsonArray(JSONArray jarr) throws JSONException {
		if(jarr == null)
			return null;
		int len = jarr.length();
		List<ReplyItem> result = new ArrayList<ReplyItem>(len); 
		for(int i = 0; i < len; i++) {
			ReplyItem item = new ReplyItem();
			JSONObject jobj = jarr.getJSONObject(i);
			item.parse(jobj);
			result.add(item);
		}
		return result;
	}
}
