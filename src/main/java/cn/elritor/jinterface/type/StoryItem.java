/*
 * Converts a JSON array of story summaries into StoryItem instances. parseJsonArray runs the
 * private parse on each element. Dates are read through JsonUtil.optDate, and the other keys
 * through org.json opt defaults.
 */
package cn.elritor.jinterface.type;

import cn.elritor.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryItem {
	public Long id;
	public Date time;
	public String username;
	public String topic;
	public String firstParagraph;
	public StoryItem() {
		id = null;
		time = null;
		username = null;
		topic = null;
		firstParagraph = null;
	}
	/**
	 * An absent "id" becomes 0. The topic comes from "tt" and the first paragraph from "f".
	 */
	private void parse(JSONObject jobj) throws JSONException {
		id = jobj.optLong("id", 0);
		time = JsonUtil.optDate(jobj, "t");
		username = jobj.optString("un");
		topic = jobj.optString("tt");
		firstParagraph = jobj.optString("f");
	}
	
	/**
	 * A null array gives null rather than an empty list.
	 */
	public static List<StoryItem> parseJsonArray(JSONArray jarr) throws JSONException {
		if(jarr == null)
			return null;
		int len = jarr.length();
		List<StoryItem> result = new ArrayList<StoryItem>(len); 
		for(int i = 0; i < len; i++) {
			StoryItem item = new StoryItem();
			JSONObject jobj = jarr.getJSONObject(i);
			item.parse(jobj);
			result.add(item);
		}
		return result;
	}
}
