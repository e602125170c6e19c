package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.JsonUtil;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a single followed location; the request has no parameters.
 */
public class GetFollowLocation implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_follow_location.php";

	// Results
	public Integer locationId;
	public String image;
	public Long hot;
	public Long shopName;
	public Date tag;
	public Date description;
	public Date address;
	public Date catogory;
	public Date averagePrice;
	
	public String getUrl() {
		return GetFollowLocation.URL;
	}

	/**
	 * Returns null rather than an empty list, so callers must handle a null parameter list.
	 */
	public List<NameValuePair> getPostParameters() {
		return null;
	}

	public void parseResult(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);

		// Every missing field falls back to a default: 0 for numbers, empty for strings, and
		// whatever JsonUtil.optDate returns for the date fields.
		locationId = obj.optInt("lid", 0);
		image = obj.optString("ick");
		hot = obj.optLong("hot", 0);
		shopName = obj.optLong("sn", 0);
		tag = JsonUtil.optDate(obj, "tag");
		description = JsonUtil.optDate(obj, "dsc");
		address = JsonUtil.optDate(obj, "add");
		catogory = JsonUtil.optDate(obj, "cat");
		averagePrice = JsonUtil.optDate(obj, "apr");
	}

	public void callOnSuccess(Handler handler, Runnable runnable) {
		handler.post(runnable);
	}

	public int getError() { return 0; }

	public File getUploadFile() {
		return null;
	}

}
