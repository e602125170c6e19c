/*
 * Searches get_common_places.php for common places by name and position and returns them as
 * CommonPlaceItem objects. The response is a bare JSON array with no error code, so getError is
 * always 0 and callOnSuccess posts the Runnable whatever the result.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.CommonPlaceItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GetCommonPlaceList implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_common_places.php";

	// Parameters
	public String name = null;
	public Double longitude = null;
	public Double latitude = null;

	// Results
	public List<CommonPlaceItem> commonPlaces;
	
	public GetCommonPlaceList() {
		name = null;
		longitude = null;
		latitude = null;
		
		commonPlaces = null;
	}

	public String getUrl() {
		return GetCommonPlaceList.URL;
	}

	/**
	 * Name, longitude and latitude are each sent only when set, so with all three null the post
	 * list is empty. Coordinates are written with Double.toString, so 121.5 becomes "121.5".
	 */
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		if (name != null)
			pairs.add(new BasicNameValuePair("n", name));
		if (longitude != null)
			pairs.add(new BasicNameValuePair("lo", Double.toString(longitude)));
		if (latitude != null)
			pairs.add(new BasicNameValuePair("la", Double.toString(latitude)));
		
		return pairs;
	}

	public void parseResult(String response) throws JSONException {
		JSONArray array = new JSONArray(response);
		commonPlaces = CommonPlaceItem.parseJsonArray(array);
	}

	public void callOnSuccess(Handler handler, Runnable runnable) {
		handler.post(runnable);
	}

	public int getError() { return 0; }

	public File getUploadFile() {
		return null;
	}

}
