/*
 * Parses a JSON array of shop entries for the discount plaza into DiscountPlazaItem objects, one
 * per element in order. Each entry is keyed by its location id and combines shop data (name, tag,
 * description, address, category, average price) with a discount title and its start and end
 * times, which go through JsonUtil.optDate.
 */
package cn.elritor.jinterface.type;

import cn.elritor.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountPlazaItem {
	public Long id;// 地点id
	public String icon;// 图标
	public Integer hot;// 热度值
	public Double distance;// 距离
	public String shopName;// 商户名称
	public String tag;// 标签
	public String description;// 描述
	public String address;// 地址
	public Integer category;// 类别
	public Integer averagePrice;// 人均
	public String title;// 标题
	public Date startTime;// 优惠开始时间
	public Date endTime;// 优惠结束时间

	public DiscountPlazaItem() {
		this.id = null;
		this.icon = null;
		this.hot = null;
		this.distance = null;
		this.shopName = null;
		this.tag = null;
		this.description = null;
		this.address = null;
		this.category = null;
		this.averagePrice = null;
		this.title = null;
		this.startTime = null;
		this.endTime = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		// The id is taken from "lid", so it is a location id, unlike DiscountItem, which reads its
		// id from "did".
		this.id = jo.optLong("lid", 0);
		this.icon = jo.optString("ick");
		this.hot = jo.optInt("hot", 0);
		this.distance = jo.optDouble("dis", 0);
		this.shopName = jo.optString("sn");
		this.tag = jo.optString("tag");
		this.description = jo.optString("dsc");
		this.address = jo.optString("add");
		this.category = jo.optInt("cat", 0);
		// Average price is read as an int; a missing "apr" yields 0.
		this.averagePrice = jo.optInt("apr", 0);
		this.title = jo.optString("t");
		this.startTime = JsonUtil.optDate(jo, "st");
		this.endTime = JsonUtil.optDate(jo, "et");
	}

	public static List<DiscountPlazaItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		List<DiscountPlazaItem> list = null;
		// A null array gives back null rather than an empty list.
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<DiscountPlazaItem>(size);
			DiscountPlazaItem discountPlazaItem = null;
			for (int i = 0; i < size; i++) {
				discountPlazaItem = new DiscountPlazaItem();
				JSONObject jo = ja.getJSONObject(i);
				discountPlazaItem.parse(jo);
				list.add(discountPlazaItem);
			}
		}
		return list;
	}

}
