/*
 * Cancels a meeting booking by posting the name, phone and meetingId to cancel_meeting.php as
 * "un", "ph" and "mid". The constructor pre-fills userName from UserUtil.myName, so only phone and
 * meetingId need setting unless another name is wanted. parseResult then records the err code that
 * callOnSuccess checks.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.UrlUtil;
import cn.elritor.util.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelMeeting implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "cancel_meeting.php";
	
	/**
	 * 取消报名时填写的真实姓名
	 */
	public String userName = null;
	
	/**
	 * 预约时填写的联系电话
	 */
	public String phone = null;
	
	/**
	 * 需要取消的会议ID
	 */
	public Long meetingId = null;
	
	/**
	 * 0－成功
	 * 1-参数有误
	 * 2-没有登录
	 * 3－预约不属于自己
	 * 
	 */
	public Integer err = null;

	public CancelMeeting() {
		// UserUtil.myName is read once, at construction, so later changes to it do not reach this
		// request; if it is null, "un" is not sent.
		userName = UserUtil.myName;
		phone = null;
		meetingId = null;
		err = null;
	}


	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null != userName) {
			params.add(new BasicNameValuePair("un", userName));
		}
		if (null != phone) {
			params.add(new BasicNameValuePair("ph", phone));
		}
		if (null != meetingId) {
			// The id is sent as decimal text, so 15 becomes "15".
			params.add(new BasicNameValuePair("mid", Long.toString(meetingId)));
		}
		return params;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		final JSONObject jo = new JSONObject(result);
		// A missing "err" yields 0.
		err = jo.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable task) {
		// Depends on parseResult having set err.
		if (err.intValue() == 0) {
			handler.post(task);
		}
	}

	@Override
	public int getError() {
		return (null == err) ? 0 : err.intValue();
	}

	@Override
	public File getUploadFile() {
		return null;
	}

}
