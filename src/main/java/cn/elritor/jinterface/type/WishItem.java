/*
 * Converts a JSON array of wish objects into WishItem instances. parseJsonArray creates one per
 * element and fills it through the private parse. Numeric fields default to 0 when absent, text
 * fields to empty strings, and the time under "t" is read through JsonUtil.optDate.
 */
package cn.elritor.jinterface.type;

import cn.elritor.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishItem {
	public Long trendId;
	public String wisherName;
	public Long wisherId;
	public String wisherIcon;
	public String content;
	public Integer age;
	public Integer type;
	public Integer sex;
	public Date time;
	public String image;
	public Double distance;
	public Integer replyNum;
	
	public WishItem() {
		trendId = null;
		wisherName = null;
		wisherId = null;
		wisherIcon = null;
		content = null;
		age = null;
		type = null;
		sex = null;
		time = null;
		image = null;
		distance = null;
		replyNum = null;
	}
	
	/**
	 * trendId is read from "id", while the wisher's name, id and icon come from "cr", "cid" and
	 * "ci". A missing "age" therefore gives 0, which is indistinguishable from an explicit 0.
	 */
	private void parse(JSONObject jobj) throws JSONException {
		trendId = jobj.optLong("id", 0);
		wisherName = jobj.optString("cr");
		wisherId = jobj.optLong("cid", 0);
		wisherIcon = jobj.optString("ci");
		content = jobj.optString("ct");
		age = jobj.optInt("age", 0);
		type = jobj.optInt("tp", 0);
		sex = jobj.optInt("sex", 0);
		time = JsonUtil.optDate(jobj, "t");
		image = jobj.optString("ick");
		distance = jobj.optDouble("dis", 0);
		replyNum= jobj.optInt("rn", 0);
	}
	
	/**
	 * A null array returns null and an empty one returns an empty list. Any non-object element
	 * throws JSONException.
	 */
	public static List<WishItem> parseJsonArray(JSONArray jarr) throws JSONException {
		if(jarr == null)
			return null;
		int len = jarr.length();
		List<WishItem> result = new ArrayList<WishItem>(len); 
		for(int i = 0; i < len; i++) {
			WishItem item = new WishItem();
			JSONObject jobj = jarr.getJSONObject(i);
			item.parse(jobj);
			result.add(item);
		}
		return result;
	}
}
