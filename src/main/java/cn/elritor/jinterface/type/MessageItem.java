/*
 * Parses a JSON array of messages into MessageItem objects in array order, reading ids, text,
 * image, time via JsonUtil.optDate, distance and read state.
 */
package cn.elritor.jinterface.type;

import cn.elritor.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageItem {
	public Long id;// id
	public Long sourceId;// 来源id
	public String content;// 消息内容
	public String image;// 图片下载地址
	public Date time;// 时间
	public String distance;// 距离
	public Integer readStatus;// 已读状态

	public MessageItem() {
		// Ids start at -1, matching the -1 fallback in parse, so -1 rather than null marks an
		// unknown id.
		this.id = -1L;
		this.sourceId = -1L;
		this.content = null;
		this.image = null;
		this.time = null;
		this.distance = null;
		this.readStatus = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		this.id = jo.optLong("id", -1);
		this.sourceId = jo.optLong("sid", -1);
		this.content = jo.optString("ct");
		this.image = jo.optString("ick");
		this.time = JsonUtil.optDate(jo, "t");
		// Distance is kept as a string here, unlike the items that read "dis" as a double.
		this.distance = jo.optString("dis");
		// readStatus falls back to 0 when "stt" is missing.
		this.readStatus = jo.optInt("stt", 0);
	}

	public static List<MessageItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		List<MessageItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<MessageItem>(size);
			MessageItem messageItem = null;
			for (int i = 0; i < size; i++) {
				messageItem = new MessageItem();
				JSONObject jo = ja.getJSONObject(i);
				messageItem.parse(jo);
				list.add(messageItem);
			}
		}
		return list;
	}

}
