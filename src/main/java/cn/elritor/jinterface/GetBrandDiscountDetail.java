/*
 * Fetches the detail of one brand discount by id from get_brand_discount_detail.php and unpacks it
 * into public result fields. The id goes out as the only post pair. parseResult fills the name,
 * start and end dates, location, brand and coordinates from the JSON object, and callOnSuccess
 * posts the caller's Runnable to a Handler only when the parsed err is zero.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.DetailItem;
import cn.elritor.util.JsonUtil;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBrandDiscountDetail implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_brand_discount_detail.php";

	// Parameters
	public Long id = null;

	// Results
	public Integer err;
	public String name;
	public Date startTime;
	public Date endTime;
	public Long locationId;
	public String locationName;
	public Long brandId;
	public String address;
	public Double latitude;
	public Double longitude;
	public String brandName;
	public String brandIcon;
	public List<DetailItem> items;
	
	public GetBrandDiscountDetail() {
		// Starts at -1 rather than null, so an id pair is sent even when the caller never sets
		// one; setting it to null would leave the id out.
		id = -1L;
		
		err = null;
		name = null;
		startTime = null;
		endTime = null;
		locationId = null;
		locationName = null;
		brandId = null;
		address = null;
		latitude = null;
		longitude = null;
		brandName = null;
		brandIcon = null;
		items = null;
	}

	public String getUrl() {
		return GetBrandDiscountDetail.URL;
	}

	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		if (id != null)
			pairs.add(new BasicNameValuePair("id", Long.toString(id)));
		
		return pairs;
	}

	public void parseResult(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);

		// Missing numeric keys fall back to 0 and missing strings to the empty string. A location
		// or brand id of 0, or coordinates of 0,0, may therefore mean the key was absent rather
		// than a real value.
		err = obj.optInt("err", 0);
		name = obj.optString("dn");
		startTime = JsonUtil.optDate(obj, "st");
		endTime = JsonUtil.optDate(obj, "et");
		locationId = obj.optLong("lid", 0);
		locationName = obj.optString("ln");
		brandId = obj.optLong("bid", 0);
		address = obj.optString("add");
		latitude = obj.optDouble("la", 0);
		longitude = obj.optDouble("lo", 0);
		brandName = obj.optString("bn");
		brandIcon = obj.optString("ick");
		if (obj.has("dtl")) {
			if (items != null) {
				items.addAll(DetailItem.parseJsonArray(obj.getJSONArray("dtl")));
			} else {
				items = DetailItem.parseJsonArray(obj.getJSONArray("dtl"));
			}
		}
	}

	public void callOnSuccess(Handler handler, Runnable runnable) {
		if (err == 0) {
			handler.post(runnable);
		}
	}

	public int getError() {
		return err == null ? 0 : err;
	}

	public File getUploadFile() {
		return null;
	}

}
