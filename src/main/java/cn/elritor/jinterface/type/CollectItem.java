/*
 * Parses a JSON array of favourites into CollectItem objects, one per element, keeping array
 * order; the private parse fills each from short keys with 0 or empty-string fallbacks.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectItem {
	public Integer type;// 商户/活动/优惠/话题类型
	public String name;// 商户/活动/优惠/话题名称
	public Double distance;// 与设备的距离
	public String collectorNameList;// 收藏的会员列表
	/**
	 * The id only makes sense together with type, since this one field holds the id of whichever
	 * kind of entry type names.
	 */
	public Long id;// 商户id/活动id/优惠id/话题id

	public CollectItem() {
		this.type = null;
		this.name = null;
		this.distance = null;
		this.collectorNameList = null;
		this.id = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		this.type = jo.optInt("tp", 0);
		this.name = jo.optString("n");
		this.distance = jo.optDouble("dis", 0);
		// The collector list arrives as one string under "nl" and is kept unsplit.
		this.collectorNameList = jo.optString("nl");
		this.id = jo.optLong("id", 0);
	}

	public static List<CollectItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		List<CollectItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<CollectItem>(size);
			CollectItem collectItem = null;
			for (int i = 0; i < size; i++) {
				collectItem = new CollectItem();
				JSONObject jo = ja.getJSONObject(i);
				collectItem.parse(jo);
				list.add(collectItem);
			}
		}
		return list;
	}

}
