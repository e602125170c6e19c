/*
 * Fetches one meeting by id and fills the public fields from the reply's short keys. The reply
 * carries no error code for this request: getError always reports 0, and callOnSuccess posts the
 * callback whenever parsing got through.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.MemberItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDetail implements JInterface {
	/** 接口URL地址 */
	public static String URL = UrlUtil.BASE_URL + "meeting_detail.php";

	public Long meetingId = null; // 项目详情id

	// ///////////////////////////////// Resulted Field //
	// /////////////////////////////////
	public String meetingName; // 会议名字
	public Integer createTime; // 创建时间
	public Integer startTime; // 开始时间
	public Integer endTime; // 结束时间
	public Long locationId; // 场地id
	public String locationName;
	public Double longitude; // 经度
	public Double latitude; // 纬度
	public Long userId; // 会议发起人id
	public String userName; // 会议发起人昵称
	public String icon; // 头像地址
	public Integer sex; // 性别，0 男 1 女 2 不填
	public Integer isPriv; // 是否允许观察员查看会议中的名字，0不允许，1允许
	public Integer feeType; // 费用类型，0 AA制(各自付各自的) 1 我买单(组织者请客）
	public String description; // 详细信息
	public String address; // 地址描述
	public Integer type; // 会议进行方式。0：会议；1：约饭；2：会议+约饭
	public List<MemberItem> members;

	public MeetingDetail() {

	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (meetingId != null) {
			nameValuePairs.add(new BasicNameValuePair("mid", Long
					.toString(meetingId)));
		}
		return nameValuePairs;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		// Fields are set in order, so if the mem value is not a JSON array, the JSONException is
		// thrown after the scalar fields are already filled.
		JSONObject json = new JSONObject(result);
		meetingName = json.optString("mn");
		createTime = json.optInt("ct", 0);
		startTime = json.optInt("st", 0);
		endTime = json.optInt("et", 0);
		locationId = json.optLong("lid", 0L);
		locationName = json.optString("ln");
		// Missing coordinates become 0.0, not null.
		longitude = json.optDouble("lo", 0.0);
		latitude = json.optDouble("la", 0.0);
		userId = json.optLong("uid", 0L);
		userName = json.optString("un");
		icon = json.optString("ick");
		sex = json.optInt("sex", 0);
		isPriv = json.optInt("p", 0);
		feeType = json.optInt("ftp", 0);
		description = json.optString("dsc");
		type = json.optInt("tp", 0);
		address = json.optString("add");

		if (json.has("mem")) {
			// Members from a second parse on the same object are appended to the earlier list
			// rather than replacing it; for example, 3 members followed by a re-run returning the
			// same 3 leaves 6. When the reply has no mem key, the list keeps its previous value,
			// which is null on a fresh object.
			if (members != null) {
				members.addAll(MemberItem.parseJsonArray(json
						.getJSONArray("mem")));
			} else {
				members = MemberItem.parseJsonArray(json.getJSONArray("mem"));
			}
		}
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable r) {
		// Posted without any check, since this request keeps no error code.
		handler.post(r);
	}

	@Override
	public int getError() {
		return 0;
	}

	@Override
	public File getUploadFile() {
		return null;
	}
}
