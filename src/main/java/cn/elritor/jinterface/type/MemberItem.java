/*
 * Turns a JSON array of member profiles into MemberItem objects, keeping array order; the private
 * parse reads identity, contact and account fields from short keys.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberItem {
	public Long userId;// 用户id
	public String userName;// 用户名
	public String realName;// 真实姓名
	public String icon;// 图标下载地址
	public Integer sex;// 性别
	public String birthDay;// 生日
	public String phone;// 电话号码
	public String email;// 邮箱
	public Integer type;// 会员类型
	public Integer status;// 会员状态

	public MemberItem() {
		this.userId = null;
		this.userName = null;
		this.realName = null;
		this.icon = null;
		this.sex = null;
		this.birthDay = null;
		this.phone = null;
		this.email = null;
		this.type = null;
		this.status = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		this.userId = jo.optLong("id", 0);
		this.userName = jo.optString("un");
		// realName comes from "rn"; in CommentItem the same key means reply count, so keys are
		// only meaningful per type.
		this.realName = jo.optString("rn");
		this.icon = jo.optString("ick");
		this.sex = jo.optInt("sex", 0);
		// The birthday is kept as the raw string from "btd" and is not parsed into a date.
		this.birthDay = jo.optString("btd");
		this.phone = jo.optString("ph");
		this.email = jo.optString("em");
		this.type = jo.optInt("tp", 0);
		// Type and status both default to 0 when their keys are absent.
		this.status = jo.optInt("stt", 0);
	}

	public static List<MemberItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		List<MemberItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<MemberItem>(size);
			MemberItem memberItem = null;
			for (int i = 0; i < size; i++) {
				memberItem = new MemberItem();
				JSONObject jo = ja.getJSONObject(i);
				memberItem.parse(jo);
				list.add(memberItem);
			}
		}
		return list;
	}

}
