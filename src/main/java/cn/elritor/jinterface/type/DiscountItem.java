/*
 * Builds DiscountItem objects from a JSON array of discount offers: parseJsonArray makes one item
 * per element, and the private parse copies each offer's id, hotness, distance, validity window,
 * location and brand data from short keys. Start and end times go through JsonUtil.optDate;
 * everything else uses the JSONObject's opt readers with 0 or empty-string fallbacks.
 */
package cn.elritor.jinterface.type;

import cn.elritor.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountItem {
	public Long id;// 优惠id
	public Integer hot;// 热度
	public Double distance;// 距离
	public String name;// 优惠名称
	public Date startTime;// 开始时间
	public Date endTime;// 结束时间
	public Long locationId;// 地点id
	public String locationName;// 地点名称
	public Long brandId;// 品牌id
	public String address;// 详细地址
	public Double longitude;// 经度
	public Double latitude;// 纬度
	public String brandName;// 品牌名称
	public String brandIcon;// 品牌图标

	public DiscountItem() {
		this.id = null;
		this.hot = null;
		this.distance = null;
		this.name = null;
		this.startTime = null;
		this.endTime = null;
		this.locationId = null;
		this.locationName = null;
		this.brandId = null;
		this.address = null;
		this.longitude = null;
		this.latitude = null;
		this.brandName = null;
		this.brandIcon = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		// The discount's own id sits under "did"; "lid" and "bid" below are the location and brand
		// ids.
		this.id = jo.optLong("did", 0);
		this.hot = jo.optInt("hot", 0);
		this.distance = jo.optDouble("dis", 0);
		this.name = jo.optString("dn");
		this.startTime = JsonUtil.optDate(jo, "st");
		this.endTime = JsonUtil.optDate(jo, "et");
		this.locationId = jo.optLong("lid", 0);
		this.locationName = jo.optString("ln");
		this.brandId = jo.optLong("bid", 0);
		this.address = jo.optString("add");
		this.longitude = jo.optDouble("lo", 0);
		this.latitude = jo.optDouble("la", 0);
		this.brandName = jo.optString("bn");
		this.brandIcon = jo.optString("ick");
	}

	public static List<DiscountItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		List<DiscountItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			// size sets both the list's starting capacity and the loop bound, so item i is the
			// parse of element i.
			int size = ja.length();
			list = new ArrayList<DiscountItem>(size);
			DiscountItem discountItem = null;
			for (int i = 0; i < size; i++) {
				discountItem = new DiscountItem();
				JSONObject jo = ja.getJSONObject(i);
				discountItem.parse(jo);
				list.add(discountItem);
			}
		}
		return list;
	}

}
