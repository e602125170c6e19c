/*
 * Builds MessagerItem objects, one per conversation partner, from a JSON array: each holds the
 * partner's id, name, avatar, unread count and latest message text.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagerItem {
	public Long userId;// 用户ID
	public String userName;// 用户名
	public String icon;// 头像下载地址
	public String unreadCount;// 未读数
	public String content;// 最新一条消息内容

	public MessagerItem() {
		// -1 is the no-id value, used both here and as the fallback for a missing "id".
		this.userId = -1L;
		this.userName = null;
		this.icon = null;
		this.unreadCount = null;
		this.content = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		this.userId = jo.optLong("id", -1);
		this.userName = jo.optString("un");
		this.icon = jo.optString("ui");
		// The unread count is read as a string from "cnt", so a missing key yields an empty string
		// rather than 0.
		this.unreadCount = jo.optString("cnt");
		this.content = jo.optString("ct");
	}

	public static List<MessagerItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		List<MessagerItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<MessagerItem>(size);
			MessagerItem messagerItem = null;
			for (int i = 0; i < size; i++) {
				messagerItem = new MessagerItem();
				JSONObject jo = ja.getJSONObject(i);
				messagerItem.parse(jo);
				list.add(messagerItem);
			}
		}
		return list;
	}

}
