/*
 * Reads a JSON array of friends' trend entries into FriendTrendItem objects, preserving array
 * order; the private parse fills user data, the entry's icon and time, and flag-style ints such as
 * phone verification and follow state from short keys.
 */
package cn.elritor.jinterface.type;

import cn.elritor.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendTrendItem {
	public Long userId;// 用户id
	public String username;// 用户名
	public String userIcon;// 用户图标下载地址
	public String icon;// 图标下载地址
	public Date time;// 时间
	public Integer sex;// 性别
	public Integer phoneVerified;// 电话号码是否认证
	public Integer type;// 类型
	public Integer isFocus;// 是否关注
	public String remark;// 备注

	public FriendTrendItem() {
		this.userId = null;
		this.username = null;
		this.userIcon = null;
		this.icon = null;
		this.time = null;
		this.sex = null;
		this.phoneVerified = null;
		this.type = null;
		this.isFocus = null;
		this.remark = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		this.userId = jo.optLong("id", 0);
		this.username = jo.optString("un");
		// Two image fields come from different keys: the user's avatar from "ui" and the entry's
		// own icon from "ick".
		this.userIcon = jo.optString("ui");
		this.icon = jo.optString("ick");
		this.time = JsonUtil.optDate(jo, "t");
		this.sex = jo.optInt("sex", 0);
		// Flags default to 0 when their key is missing, so an absent "pv" or "if" reads the same
		// as a 0 flag.
		this.phoneVerified = jo.optInt("pv", 0);
		this.type = jo.optInt("tp", 0);
		this.isFocus = jo.optInt("if", 0);
		this.remark = jo.optString("rmk");
	}

	public static List<FriendTrendItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		List<FriendTrendItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<FriendTrendItem>(size);
			FriendTrendItem friendTrendItem = null;
			for (int i = 0; i < size; i++) {
				friendTrendItem = new FriendTrendItem();
				JSONObject jo = ja.getJSONObject(i);
				friendTrendItem.parse(jo);
				list.add(friendTrendItem);
			}
		}
		return list;
	}

}
