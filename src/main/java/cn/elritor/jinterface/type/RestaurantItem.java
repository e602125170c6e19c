/*
 * Converts a JSON array of restaurant objects into RestaurantItem instances with public fields.
 * parseJsonArray creates one item per element and fills it through the private parse. Its fields
 * and JSON keys match PlazaItem's, so one record can fill either type.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantItem {
	public Long id;
	public String icon;
	public Integer hot;
	public Double distance;
	public String shopName;
	public String tag;
	public String description;
	public String address;
	public String collectorNameList;
	public Integer averagePrice;
	
	public RestaurantItem() {
		id = null;
		icon = null;
		hot = null;
		distance = null;
		shopName = null;
		tag = null;
		description = null;
		address = null;
		collectorNameList = null;
		averagePrice = null;
	}
	
	/**
	 * The id is read from "lid". Missing hot, distance and averagePrice become 0, and missing text
	 * keys become empty strings.
	 */
	private void parse(JSONObject jobj) throws JSONException {
		id = jobj.optLong("lid", 0); 
		icon = jobj.optString("ick");
		hot = jobj.optInt("hot", 0);
		distance = jobj.optDouble("dis", 0);
		shopName = jobj.optString("sn");
		tag = jobj.optString("tag");
		description = jobj.optString("dsc");
		address = jobj.optString("add");
		collectorNameList = jobj.optString("nl");
		averagePrice = jobj.optInt("apr", 0);
	}
	
	/**
	 * A null array returns null. A non-object element makes getJSONObject throw JSONException.
	 */
	public static List<RestaurantItem> parseJsonArray(JSONArray jarr) throws JSONException {
		if(jarr == null)
			return null;
		int len = jarr.length();
		List<RestaurantItem> result = new ArrayList<RestaurantItem>(len); 
		for(int i = 0; i < len; i++) {
			RestaurantItem item = new RestaurantItem();
			JSONObject jobj = jarr.getJSONObject(i);
			item.parse(jobj);
			result.add(item);
		}
		return result;
	}
}
