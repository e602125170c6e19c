/*
 * Fetches one record by id and fills in its details. Alongside name, address, phone, description,
 * tag, image, coordinates, average price and heat, it also reads collection status, a share key
 * and a recommendation text. Strings fall back to empty and numbers to 0 or 0.0, and the "dtl"
 * array becomes DetailItem objects. callOnSuccess posts the runnable only when err is 0.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.DetailItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRestaurantDetail implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_restaurant_detail.php";
	
	public Long id = null;
	
	public Integer err = null;
	public String name = null;
	public String address = null;
	public String phone = null;
	public String description = null;
	public String tag = null;
	public String image = null;
	public Double longitude = null;
	public Double latitude = null;
	public Double averagePrice = null;
	public Integer hot = null;
	public List<DetailItem> details = null;
	public Integer isCollected = 0;
	public Integer collectCount = 0;
	public String shareKey = null;
	public String recommendation = null;
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		
		// When id is null, the request carries an empty parameter list.
		if (id != null) {
			data.add(new BasicNameValuePair("id", Long.toString(id)));
		}
		
		return data;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject nObj = new JSONObject(result);
		err = nObj.optInt("err", 0);
		
		name = nObj.optString("sn");
		address = nObj.optString("add");
		phone = nObj.optString("ph");
		description = nObj.optString("dsc");
		tag = nObj.optString("tag");
		image = nObj.optString("ick");
		longitude = nObj.optDouble("lo", 0.0);
		latitude = nObj.optDouble("la", 0.0);
		averagePrice = nObj.optDouble("apr", 0.0);
		hot = nObj.optInt("hot", 0);
		
		if (nObj.has("dtl")) {
			// An instance parsed twice keeps the first reply's entries and adds the second's after
			// them.
			if (details != null) {
				details.addAll(DetailItem.parseJsonArray(nObj.getJSONArray("dtl")));
			} else {
				details = DetailItem.parseJsonArray(nObj.getJSONArray("dtl"));
			}
		}
		
		// These default to 0 both before and after parsing, so isCollected reads 0 whenever "ic"
		// is missing.
		isCollected = nObj.optInt("ic", 0);
		collectCount = nObj.optInt("cc", 0);
		
		// Both become empty strings when "shk" or "rec" is missing.
		shareKey = nObj.optString("shk");
		recommendation = nObj.optString("rec");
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
