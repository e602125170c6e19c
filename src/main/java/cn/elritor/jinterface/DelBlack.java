/*
 * Sends one delete request to the del_black endpoint for targetId, sent as "tid", and reads back
 * only err. callOnSuccess posts successProc when err is 0, and getError exposes any other code.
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

public class DelBlack implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "del_black.php";

	//输入参数
	public Long targetId = null;       //目标id，好友id或者活动id
	
	//返回值
	public Integer err = null;         //结果，0,成功，其他参考接口文档
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> rlt = new ArrayList<NameValuePair>();
		// With targetId null the request carries no parameters.
		if (targetId != null)
			rlt.add(new BasicNameValuePair("tid", Long.toString(targetId)));

		return rlt;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		JSONObject json = new JSONObject(js);
		// A reply without "err" yields 0, so it counts as success.
		err = json.optInt("err", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable successProc) {
		// Any nonzero code leaves successProc unposted.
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
