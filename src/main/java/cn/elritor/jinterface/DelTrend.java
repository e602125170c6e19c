/*
 * Deletes one trend, whose id is sent as "tid", and reads back only err. callOnSuccess posts
 * successProc only when err is 0, and getError reports any other code.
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

public class DelTrend implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "del_trend.php";

	
	//参数
	public Long trendId = null;   //说说id
	
	//返回值
	public Integer err = null;      //返回值，0,成功
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> rlt = new ArrayList<NameValuePair>();
		// A null trendId leaves the request with no parameters.
		if (trendId != null)
			rlt.add(new BasicNameValuePair("tid", Long.toString(trendId)));
		return rlt;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		JSONObject json = new JSONObject(js);
		// A reply without "err" gives 0, so it counts as success.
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
