/*
 * Sends a longitude and latitude to get_g_coordinates.php and stores the lo and la values it
 * returns as adjusted coordinates. Only the inputs that are set become post pairs and no error
 * code is read. getError is always 0, and callOnSuccess posts the caller's Runnable every time.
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

public class GetGoogleCoordinate implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_g_coordinates.php";

	// Parameters
	public Double longitude = null;
	public Double latitude = null;

	// Results
	public Double adjustedLongitude;
	public Double adjustedLatitude;
	
	public GetGoogleCoordinate() {
		longitude = null;
		latitude = null;
		
		adjustedLongitude = null;
		adjustedLatitude = null;
	}

	public String getUrl() {
		return GetGoogleCoordinate.URL;
	}

	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		// With both inputs null the post list is empty.
		if (longitude != null)
			pairs.add(new BasicNameValuePair("lo", Double.toString(longitude)));
		if (latitude != null)
			pairs.add(new BasicNameValuePair("la", Double.toString(latitude)));
		
		return pairs;
	}

	public void parseResult(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);

		// Absent keys read as 0 rather than null, so an incomplete reply shows up as a coordinate
		// of 0.0.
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
