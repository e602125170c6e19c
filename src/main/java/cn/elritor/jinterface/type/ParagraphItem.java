/*
 * Converts a JSON array of paragraph objects into ParagraphItem instances holding the text under
 * "cnt" and the image under "ick". parseJsonArray calls the private parse once per element.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParagraphItem {
	public String content;
	public String image;
	public ParagraphItem(){
		content = null;
		image = null;
	}
	private void parse(JSONObject jobj) throws JSONException {
		content = jobj.optString("cnt");
		image = jobj.optString("ick");
	}
	
	/**
	 * A null array yields null rather than an empty list, so callers must handle both results.
	 */
	public static List<ParagraphItem> parseJsonArray(JSONArray jarr) throws JSONException {
		if(jarr == null)
			return null;
		int len = jarr.length();
		List<ParagraphItem> result = new ArrayList<ParagraphItem>(len); 
		for(int i = 0; i < len; i++) {
			ParagraphItem item = new ParagraphItem();
			JSONObject jobj = jarr.getJSONObject(i);
			item.parse(jobj);
			result.add(item);
		}
		return result;
	}
}
