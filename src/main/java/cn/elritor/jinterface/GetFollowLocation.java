/*
 * Reads one followed location from get_follow_location.php into public fields such as shop name,
 * tag, address, category and average price. No post parameters are built and no error code is
 * parsed, so getError is always 0 and callOnSuccess always posts the caller's Runnable.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFollowLocation implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_follow_location.php";

	// Results
	public Integer locationId;
	public String image;
	public Long hot;
	public String shopName;
	public String tag;
	public String description;
	public String address;
	public Integer category;
	public Double averagePrice;
	
	public String getUrl() {
		return GetFollowLocation.URL;
	}

	public List<NameValuePair> getPostParameters() {
		// Returns null, not an empty list, because the request carries no parameters.
		return null;
	}

	public void parseResult(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);

		// Every missing field falls back to a default: 0 for numbers and empty for strings.
		locationId = obj.optInt("lid", 0);
		image = obj.optString("ick");
		hot = obj.optLong("hot", 0);
		shopName = obj.optString("sn");
		tag = obj.optString("tag");
		description = obj.optString("dsc");
		address = obj.optString("add");
		category = obj.optInt("cat", 0);
		averagePrice = obj.optDouble("apr", 0);
	}

	public void callOnSuccess(Handler handler, Runnable runnable) {
		handler.post(runnable);
	}

	public int getError() { return 0; }

	public File getUploadFile() {
		return null;
	}

}
