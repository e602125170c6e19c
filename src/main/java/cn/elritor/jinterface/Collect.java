/*
 * Sends a collect request for the item picked by targetType and collectId, and reads back only the
 * err code. callOnSuccess runs successProc just when that code is 0, and getError exposes any
 * other code.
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

public class Collect implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "collect.php";

	//参数
	public Integer targetType = null;	//0,电影；1，电影院;3.资讯
	public Long collectId = null;		//要收藏的电影的ID或者电影院的ID
	
	//返回值
	public Integer err = null;	          //0，成功，其他参考接口文档
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> rlt = new ArrayList<NameValuePair>();
		// Each field is sent only when set, under "ttp" and "cid", so with both null the POST body
		// is empty.
		if (targetType != null)
			rlt.add(new BasicNameValuePair("ttp", Integer.toString(targetType)));
		if (collectId != null)
			rlt.add(new BasicNameValuePair("cid", Long.toString(collectId)));
		return rlt;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		JSONObject json = new JSONObject(js);
		// A reply without "err" parses as 0 and counts as success.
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
