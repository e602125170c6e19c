/*
 * Deletes a saved common place, whose id is sent as "id", and reads back only err. callOnSuccess
 * posts successProc only for err 0, and getError reports any other code.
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

public class DeleteCommonPlace implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "del_common_place.php";

	//参数
	public Double placeId = null;       //常用地点的id
	
	//返回值
	public Integer err = null;         //0，成功，其他参考接口文档

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> rlt = new ArrayList<NameValuePair>();
		// Double.toString always adds a decimal part, so an id of 12 is sent as "12.0". A null id
		// sends no parameters.
		if (placeId != null)
			rlt.add(new BasicNameValuePair("id", Double.toString(placeId)));

		return rlt;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		JSONObject json = new JSONObject(js);
		// A reply missing "err" parses as 0 and counts as success.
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
