/*
 * Deletes one reply, whose id is sent as the string "rid". parseResult reads only err.
 * callOnSuccess posts successProc only when that code is 0, and getError reports any other code.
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

public class DelReply implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "del_reply.php";

	
	//输入参数
	public String replyId = null;   //以string形式存储的long型，以避免精度损失
	
	//返回值
	public Integer err = null;      //返回值，0,成功
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> rlt = new ArrayList<NameValuePair>();
		// The text is sent as given. For example, 9007199254740993 keeps its last digit, whereas a
		// trip through a double would turn it into 9007199254740992.
		if (replyId != null)
			rlt.add(new BasicNameValuePair("rid", replyId));
		return rlt;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		JSONObject json = new JSONObject(js);
		// A missing "err" parses as 0 and counts as success.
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
