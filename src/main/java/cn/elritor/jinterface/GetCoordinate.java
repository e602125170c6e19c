/*
 * Sends a longitude and latitude to get_coordinates.php and reads back an adjusted pair of
 * coordinates from the JSON object in the response. No error code is parsed, so getError is always
 * 0 and callOnSuccess always posts the caller's Runnable.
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

public class GetCoordinate implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_coordinates.php";

	// Parameters
	public Double longitude = null;
	public Double latitude = null;

	// Results
	public Double adjustedLongitude;
	public Double adjustedLatitude;
	
	public GetCoordinate() {
		longitude = null;
		latitude = null;
		
		adjustedLongitude = null;
		adjustedLatitude = null;
	}

	public String getUrl() {
		return GetCoordinate.URL;
	}

	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		// Each coordinate is sent only when set, so with both null the request carries no pairs.
		if (longitude != null)
			pairs.add(new BasicNameValuePair("lo", Double.toString(longitude)));
		if (latitude != null)
			pairs.add(new BasicNameValuePair("la", Double.toString(latitude)));
		
		return pairs;
	}

	public void parseResult(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);

		// A missing lo or la key yields 0 rather than null, so callers see 0.0 for an absent
		// coordinate.
		adjustedLongitude = obj.optDouble("lo", 0);
		adjustedLatitude = obj.optDouble("la", 0);
	}

	public void callOnSuccess(Handler handler, Runnable runnable) {
		handler.post(runnable);
	}

	public int getError() { return 0; }

	public File getUploadFile() {
		return null;
	}

}
