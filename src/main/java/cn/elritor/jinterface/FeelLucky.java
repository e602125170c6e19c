/*
 * Asks the feel_lucky endpoint for one item without sending any parameters, then copies its type,
 * id, info, title and content into the public fields. The reply carries no error code, so getError
 * is fixed at 0 and callOnSuccess always posts successProc.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeelLucky implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "feel_lucky.php";
	
	//返回值
	public Integer type = null; //类型
	public Long id = null;    //被请求的ID
	public String info = null;//被请求对象的附加信息
	public String title = null;   //主题
	public String content = null;   //内容
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		// Returns null, not an empty list, to mean that no parameters are sent.
		return null;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		JSONObject json = new JSONObject(js);
		// Missing keys give type 0, id 0 and empty strings for the three text fields.
		type = json.optInt("tp", 0);
		id = json.optLong("id", 0);
		info = json.optString("i");
		title = json.optString("t");
		content = json.optString("c");
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable successProc) {
		// Posts without a condition, because this reply has no err field to check.
		handler.post(successProc);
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
