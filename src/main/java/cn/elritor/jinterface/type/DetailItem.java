/*
 * Turns a JSON array of detail entries, each a text and an image address, into DetailItem objects
 * in array order.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailItem {
	public Long detailId;// 详情id
	public String content;// 文本
	public String image;// 图地址

	public DetailItem() {
		this.detailId = null;
		this.content = null;
		this.image = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		// The id is read from "did", not "id"; a record without it gets 0.
		this.detailId = jo.optLong("did", 0);
		this.content = jo.optString("cnt");
		// Missing text or image keys come back from optString as empty strings, not null.
		this.image = jo.optString("ick");
	}

	public static List<DetailItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		List<DetailItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<DetailItem>(size);
			DetailItem detailItem = null;
			for (int i = 0; i < size; i++) {
				detailItem = new DetailItem();
				JSONObject jo = ja.getJSONObject(i);
				detailItem.parse(jo);
				list.add(detailItem);
			}
		}
		return list;
	}

}
