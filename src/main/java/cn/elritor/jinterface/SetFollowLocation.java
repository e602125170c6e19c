/*
 * Wraps one venue follow/unfollow call. locationId becomes the POST body, parseResult stores the
 * server's error code, and callOnSuccess posts the callback only when that code is 0. parseResult
 * has to run before callOnSuccess, because the check unboxes err and needs it set.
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

/**
 * 关注或者取消关注会场
 */
public class SetFollowLocation implements JInterface{
	/**请求地址*/
	public static String URL=UrlUtil.BASE_URL+"set_follow_location.php";
	/**会场ID*/
	public Long locationId=null;
	/**错误代码*/
	public Integer err=null;
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		// Sent as "lid" only when set, so a null locationId yields an empty parameter list.
		if(locationId!=null) list.add(new BasicNameValuePair("lid",Long.toString(locationId)));
		return list;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject obj=new JSONObject(result);
		// A missing "err" key reads as 0, which counts as success.
		err=obj.optInt("err",0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable onSuccess) {
		if(err==0) handler.post(onSuccess);//有错误就不执行
	}

	@Override
	public int getError() {
		return err==null?0:err.intValue();
	}
	
	@Override
	public File getUploadFile() {
		return null;//不是这种情况，所以返回null
	}
}
