/*
 * Requests the items around the user, filtered by astro, which is sent as "a". The constructor
 * copies UserUtil.myAstro into astro. Unlike the object replies of the other calls, this reply is
 * a bare JSON array that becomes arounds. There is no error code, so getError is 0 and
 * callOnSuccess always posts.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.AroundItem;
import cn.elritor.util.UrlUtil;
import cn.elritor.util.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GetAround implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "get_around.php";

	//参数
	public Integer astro = null; 	//星座
	
	//返回值
	public List<AroundItem> arounds = null;
	
	public GetAround() {
		// The value is read once here. Later changes to UserUtil.myAstro do not reach this
		// instance unless astro is set again.
		astro = UserUtil.myAstro;
	}
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> rlt = new ArrayList<NameValuePair>();
		if (astro != null)
			rlt.add(new BasicNameValuePair("a", Integer.toString(astro)));
		return rlt;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		// The reply must be a top-level JSON array. An object reply makes the JSONArray
		// constructor throw JSONException.
		JSONArray jsonArray = new JSONArray(js);
		// Each parse replaces arounds rather than appending to it.
		arounds = AroundItem.parseJsonArray(jsonArray);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable successProc) {
		// Posts unconditionally, since this reply carries no error field to check.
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
