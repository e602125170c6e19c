/*
 * Creates a discussion topic. Title and content travel as the POST pairs "ti" and "c". The icon is
 * never sent as a pair; it is handed over as a file path through getUploadFile. parseResult stores
 * err and the new topic id.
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

public class CreateTopic implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "create_topic.php";

	//输入参数
	public String title = null;       //话题标题
	public String content = null;     //内容
	public String icon = null;        //图标
	
	//输出参数
	public Long id = -1L;             //新创建的话题ID
	public Integer err = null;        //错误码，0成功，1服务器端处理失败， 2参数解析错误
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> rlt = new ArrayList<NameValuePair>();
		if (title != null)
			rlt.add(new BasicNameValuePair("ti", title));
		if (content != null)
			rlt.add(new BasicNameValuePair("c", content));
		return rlt;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		JSONObject json = new JSONObject(js);
		err = json.optInt("err", 0);
		id = json.optLong("id", -1L);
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
		// An icon that is null or empty means no file is uploaded. Any other value becomes a File
		// for that path.
		return icon == null || icon.length() == 0 ? null : new File(icon);
	}

}
