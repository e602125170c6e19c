/*
 * Converts a JSON array of meetings into MeetingItem objects, one per element in array order. The
 * private parse copies twenty short keys covering the meeting itself, its place and coordinates,
 * its organiser, privacy and fee flags, status and attendee count. All three times are read as
 * plain ints rather than through JsonUtil.optDate.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingItem {
	public Long meetingId;// 聚会id
	public Double distance;// 距离
	public String meetingName;// 聚会名称
	public Integer createTime;// 创建时间
	public Integer startTime;// 开始时间
	public Integer endTime;// 结束时间
	public Long locationId;// 地点id
	public String locationName;// 地点名称
	public Double longitude;// 经度
	public Double latitude;// 纬度
	public Long userId;// 用户id
	public String userName;// 用户姓名
	public String icon;// 图标下载地址
	public Integer sex;// 性别
	public Integer isPriv;// 是否私人
	public Integer feeType;// 收费类别
	public String description;// 描述
	public Integer type;// 当前状态
	public String address;// 地址
	public Integer count;// 参加人数

	public MeetingItem() {
		this.meetingId = null;
		this.distance = null;
		this.meetingName = null;
		this.createTime = null;
		this.startTime = null;
		this.endTime = null;
		this.locationId = null;
		this.locationName = null;
		this.longitude = null;
		this.latitude = null;
		this.userId = null;
		this.userName = null;
		this.icon = null;
		this.sex = null;
		this.isPriv = null;
		this.feeType = null;
		this.description = null;
		this.type = null;
		this.address = null;
		this.count = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		this.meetingId = jo.optLong("mid", 0);
		this.distance = jo.optDouble("dis", 0);
		this.meetingName = jo.optString("mn");
		// Times are stored as Integer; a missing "ct", "st" or "et" gives 0.
		this.createTime = jo.optInt("ct", 0);
		this.startTime = jo.optInt("st", 0);
		this.endTime = jo.optInt("et", 0);
		this.locationId = jo.optLong("lid", 0);
		this.locationName = jo.optString("ln");
		this.longitude = jo.optDouble("lo", 0);
		this.latitude = jo.optDouble("la", 0);
		this.userId = jo.optLong("uid", 0);
		this.userName = jo.optString("un");
		this.icon = jo.optString("ick");
		this.sex = jo.optInt("sex", 0);
		// isPriv comes from the single-letter key "p" and is 0 when absent.
		this.isPriv = jo.optInt("p", 0);
		this.feeType = jo.optInt("ftp", 0);
		this.description = jo.optString("dsc");
		// type holds the current status code from "tp"; its values are not interpreted here.
		this.type = jo.optInt("tp", 0);
		this.address = jo.optString("add");
		this.count = jo.optInt("cnt", 0);
	}

	public static List<MeetingItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		List<MeetingItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<MeetingItem>(size);
			MeetingItem meetingItem = null;
			for (int i = 0; i < size; i++) {
				meetingItem = new MeetingItem();
				// A non-object element makes getJSONObject throw, ending the whole parse with no
				// list returned.
				JSONObject jo = ja.getJSONObject(i);
				meetingItem.parse(jo);
				list.add(meetingItem);
			}
		}
		return list;
	}

}
