/*
 * Builds CinemaItem objects from a JSON array of cinema records; parseJsonArray walks the array in
 * order and the private parse copies each object's short keys, such as "cn" for the name and
 * "lo"/"la" for coordinates, into public fields.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CinemaItem {
	public Long id;// 影院id
	public String cinemaName;// 影院名称
	public String cinemaIcon;// 影院图标下载地址
	public String address;// 影院地址
	public Double longitude;// 影院经度
	public Double latitude;// 影院纬度
	public Double distance;// 距离
	public String phone;// 电话

	public CinemaItem() {
		this.id = null;
		this.cinemaName = null;
		this.cinemaIcon = null;
		this.address = null;
		this.longitude = null;
		this.latitude = null;
		this.distance = null;
		this.phone = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		this.id = jo.optLong("id", 0);
		this.cinemaName = jo.optString("cn");
		this.cinemaIcon = jo.optString("ick");
		this.address = jo.optString("add");
		// A missing coordinate becomes 0.0, so a cinema without "lo" and "la" sits at (0, 0)
		// rather than having no position.
		this.longitude = jo.optDouble("lo", 0);
		this.latitude = jo.optDouble("la", 0);
		this.distance = jo.optDouble("dis", 0);
		this.phone = jo.optString("ph");
	}

	public static List<CinemaItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		// Null input yields null; an empty array yields an empty list.
		List<CinemaItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<CinemaItem>(size);
			CinemaItem cinemaItem = null;
			for (int i = 0; i < size; i++) {
				cinemaItem = new CinemaItem();
				JSONObject jo = ja.getJSONObject(i);
				cinemaItem.parse(jo);
				list.add(cinemaItem);
			}
		}
		return list;
	}

}
