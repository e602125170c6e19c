/*
 * Turns a JSON array of cinema-showing objects into MovieShowItem instances whose public fields
 * callers read directly. The static parseJsonArray is the entry point: it builds one item per
 * array element and fills it through the private parse, so a freshly constructed item keeps every
 * field null until parsed. org.json's opt methods supply the defaults for absent keys: an empty
 * string for text fields and 0 for id, longitude, latitude and distance.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieShowItem {
	public Long cinemaId;
	public String cinemaName;
	public String cinemaIcon;
	public String address;
	public Double  longitude;
	public Double  latitude;
	public Double  distance;
	public String phone;
	public String tag;
	public String price;
	public String shortTimeList;
	
	public String timeList;
	public MovieShowItem(){
		cinemaId = null;
		cinemaName = null;
		cinemaIcon = null;
		address = null;
		longitude = null;
		latitude = null;
		distance = null;
		phone = null;
		tag = null;
		price = null;
		shortTimeList = null;
		timeList = null;
	}
	private void parse(JSONObject jobj) throws JSONException {
		cinemaId = jobj.optLong("id", 0);
		cinemaName = jobj.optString("cn");
		cinemaIcon = jobj.optString("ick");
		address = jobj.optString("add");
		longitude = jobj.optDouble("lo", 0);
		latitude = jobj.optDouble("la", 0);
		distance = jobj.optDouble("dis", 0);
		phone = jobj.optString("ph");
		tag = jobj.optString("tag");
		price = jobj.optString("p");
		shortTimeList = jobj.optString("stl");
		timeList = jobj.optString("tl");
	}
	
	/**
	 * Returns null for a null array and an empty list for an empty one. If an element is not a
	 * JSON object, getJSONObject throws JSONException and the partly built list is dropped.
	 */
	public static List<MovieShowItem> parseJsonArray(JSONArray jarr) throws JSONException {
		if(jarr == null)
			return null;
		int len = jarr.length();
		List<MovieShowItem> result = new ArrayList<MovieShowItem>(len); 
		for(int i = 0; i < len; i++) {
			MovieShowItem item = new MovieShowItem();
			JSONObject jobj = jarr.getJSONObject(i);
			item.parse(jobj);
			result.add(item);
		}
		return result;
	}
}
