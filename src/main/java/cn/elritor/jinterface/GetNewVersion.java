/*
 * Asks for the newest available version without sending any parameters. It stores the reply's
 * error code, version string and description, and a missing "v" or "dsc" becomes an empty string.
 * The runnable is posted only when err is 0.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewVersion implements JInterface {
	
	public static String URL = UrlUtil.BASE_URL + "get_new_version.php";
	
	public Integer err = null;
	public String version = null;
	public String description = null;
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		// Returns null rather than an empty list, so the code that sends the request has to accept
		// a null parameter list.
		return null;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject nObj = new JSONObject(result);
		err = nObj.optInt("err", 0);
		version = nObj.optString("v");
		description = nObj.optString("dsc");
	}

	@Override
	public void callOnSuccess(Handler h, Runnable rn) {
		if (err == 0) {
			h.post(rn);
		}
	}

	@Override
	public File getUploadFile() {
		return null;
	}

	@Override
	public int getError() {
		return err == null ? 0 : err;
	}

}
