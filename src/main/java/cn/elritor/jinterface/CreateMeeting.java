/*
 * Creates an activity. The caller fills the input fields, getPostParameters sends each non-null
 * field under its short key, and parseResult stores the new activity id and the error code.
 * callOnSuccess runs successProc only when err is 0. At that point meetingId holds the id the
 * server assigned.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateMeeting implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "create_meeting.php";

	//输入参数
	public String meetingName = null;		//活动名称
	/**
	 * The string is sent unchanged under "ls", so the caller must join the ids before setting it,
	 * for example "12,34,56".
	 */
	public String memberList = null;		//会员列表（英文逗号分隔的多个id）
	/**
	 * Times are held as Integer seconds and sent in decimal through Integer.toString. Values
	 * beyond the Integer range cannot be stored in these fields.
	 */
	public Integer startTime = null;		//活动开始时间（unix时间戳）
	public Integer endTime = null;			//活动结束时间（unix时间戳）
	public Long locationId = null;		//当选择自定义位置时，id为-1，当使用地图时，id为该位置的服务器端id值。
	public String locationName = null;		//发起人填写的地点名字
	public Double longitude = null;		//经度
	public Double latitude = null;       	//纬度
	public String userName = null;		    //联系人
	public String phone = null;		    //联系电话
	public Integer isPriv = null;		    //是否为隐私活动
	public Integer feeType = null;		    //费用方式
	public String description = null;		    //活动介绍
	public Integer type = null;              //用途
	public String address = null;            //详细地址
	
	//返回值
	public Long meetingId = null;              //新创建的活动id
	public Integer err = null;               //错误代码
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> rlt = new ArrayList<NameValuePair>();
		// Fields are checked one by one, and only non-null ones become pairs, so a partially
		// filled instance sends just what was set.
		if (meetingName != null)
			rlt.add(new BasicNameValuePair("mn", meetingName));
		if (memberList != null)
			rlt.add(new BasicNameValuePair("ls", memberList));
		if (startTime != null)
			rlt.add(new BasicNameValuePair("st", Integer.toString(startTime)));
		if (endTime != null)
			rlt.add(new BasicNameValuePair("et", Integer.toString(endTime)));
		if (locationId != null)
			rlt.add(new BasicNameValuePair("lid", Long.toString(locationId)));
		if (locationName != null)
			rlt.add(new BasicNameValuePair("ln", locationName));
		// Coordinates go through Double.toString. That sends 116.4 as "116.4", but magnitudes
		// below 0.001 come out in exponent form, so 0.0001 becomes "1.0E-4".
		if (longitude != null)
			rlt.add(new BasicNameValuePair("lo", Double.toString(longitude)));
		if (latitude != null)
			rlt.add(new BasicNameValuePair("la", Double.toString(latitude)));
		if (userName != null)
			rlt.add(new BasicNameValuePair("un", userName));
		if (phone != null)
			rlt.add(new BasicNameValuePair("ph", phone));
		if (isPriv != null)
			rlt.add(new BasicNameValuePair("p", Integer.toString(isPriv)));
		if (feeType != null)
			rlt.add(new BasicNameValuePair("ftp", Integer.toString(feeType)));
		if (description != null)
			rlt.add(new BasicNameValuePair("dsc", description));
		if (type != null)
			rlt.add(new BasicNameValuePair("tp", Integer.toString(type)));
		if (address != null)
			rlt.add(new BasicNameValuePair("add", address));
		return rlt;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		JSONObject json = new JSONObject(js);
		// When the reply has no "mid", meetingId is 0, so 0 rather than null shows that no id came
		// back.
		meetingId = json.optLong("mid", 0);
		// A missing "err" also parses as 0, so a reply lacking both keys counts as success with
		// meetingId 0.
		err = json.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable successProc) {
		if (err == 0)
			handler.post(successProc);
	}

	@Override
	public int getError() {
		return err == null ? 0 : err;
	}

	@Override
	public File getUploadFile() {
		return null;
	}

}
