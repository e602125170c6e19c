/*
 * Converts a JSON array of saved places into CommonPlaceItem objects, one per element in order;
 * the private parse reads name, coordinates and the community id by short key.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonPlaceItem {
	public String name;// 常用地址名称
	public Double longitude;// 经度
	public Double latitude;// 纬度
	public Long id;// 所在社区ID

	public CommonPlaceItem() {
		this.name = null;
		this.longitude = null;
		this.latitude = null;
		this.id = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		this.name = jo.optString("n");
		// Missing coordinates default to 0.0 each, so an incomplete record points to (0, 0).
		this.longitude = jo.optDouble("lo", 0);
		this.latitude = jo.optDouble("la", 0);
		this.id = jo.optLong("id", 0);
	}

	public static List<CommonPlaceItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		// Returns null for a null array and an empty list for an empty one.
		List<CommonPlaceItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<CommonPlaceItem>(size);
			CommonPlaceItem commonPlaceItem = null;
			for (int i = 0; i < size; i++) {
				commonPlaceItem = new CommonPlaceItem();
				JSONObject jo = ja.getJSONObject(i);
				commonPlaceItem.parse(jo);
				list.add(commonPlaceItem);
			}
		}
		return list;
	}

}
