/*
 * Turns a JSON array of nearby-merchant records into AroundItem objects: parseJsonArray creates
 * one item per element and hands each JSONObject to the private parse, which reads short keys into
 * the public fields with defaults for absent values.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AroundItem {
	public Long id;// 商户id
	public Integer type;// 商户类型
	public String imageIcon;// 商户图标
	public String title;// 商户名称
	public String detail;// 商户详情
	public Double distance;// 与设备的距离

	public AroundItem() {
		this.id = null;
		this.type = null;
		this.imageIcon = null;
		this.title = null;
		this.detail = null;
		this.distance = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		// An absent key falls back to 0 here and in the other numeric reads, so a record with no
		// "dis" reports distance 0.0, the same as a merchant at zero distance.
		this.id = jo.optLong("id", 0);
		this.type = jo.optInt("tp", 0);
		this.imageIcon = jo.optString("ick");
		this.title = jo.optString("t");
		this.detail = jo.optString("dtl");
		this.distance = jo.optDouble("dis", 0);
	}

	public static List<AroundItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		List<AroundItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<AroundItem>(size);
			AroundItem aroundItem = null;
			for (int i = 0; i < size; i++) {
				aroundItem = new AroundItem();
				JSONObject jo = ja.getJSONObject(i);
				aroundItem.parse(jo);
				list.add(aroundItem);
			}
		}
		return list;
	}

}
