/*
 * Converts a JSON array of topic objects into TopicItem instances holding an id, title, content
 * and icon. parseJsonArray fills each one through the private parse.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicItem {
	public Long id;
	public String topicTitle;
	public String topicContent;
	public String topicIcon;
	
	public TopicItem() {
		id = null;
		topicTitle = null;
		topicContent = null;
		topicIcon = null;
	}
	
	/**
	 * An absent "id" becomes 0, and absent "tt", "ct" or "ick" become empty strings.
	 */
	private void parse(JSONObject jobj) throws JSONException {
		id = jobj.optLong("id", 0);
		topicTitle = jobj.optString("tt");
		topicContent = jobj.optString("ct");
		topicIcon = jobj.optString("ick");
	}
	
	/**
	 * A null array returns null. An element that is not an object throws JSONException.
	 */
	public static List<TopicItem> parseJsonArray(JSONArray jarr) throws JSONException {
		if(jarr == null)
			return null;
		int len = jarr.length();
		List<TopicItem> result = new ArrayList<TopicItem>(len); 
		for(int i = 0; i < len; i++) {
			TopicItem item = new TopicItem();
			JSONObject jobj = jarr.getJSONObject(i);
			item.parse(jobj);
			result.add(item);
		}
		return result;
	}
}
