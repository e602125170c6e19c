/*
 * Converts a JSON array of shop objects into PlazaItem instances with public fields.
 * parseJsonArray creates one item per element and fills it through the private parse. Each field
 * starts null in the constructor but becomes non-null after parsing, because absent keys get
 * org.json's defaults.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlazaItem {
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
	
	public PlazaItem() {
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
	 * The id comes from "lid", not "id". Absent hot, distance and averagePrice become 0, so a real
	 * 0 cannot be told apart from a missing value.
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
	 * A null array gives null. An element that is not an object throws JSONException, and no
	 * partial list is returned.
	 */
	public static List<PlazaItem> parseJsonArray(JSONArray jarr) throws JSONException {
		if(jarr == null)
			return null;
		int len = jarr.length();
		List<PlazaItem> result = new ArrayList<PlazaItem>(len); 
		for(int i = 0; i < len; i++) {
			PlazaItem item = new PlazaItem();
			JSONObject jobj = jarr.getJSONObject(i);
			item.parse(jobj);
			result.add(item);
		}
		return result;
	}
}
