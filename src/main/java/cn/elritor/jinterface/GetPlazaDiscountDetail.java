/*
 * Fetches one discount record by plazaDiscountId and parses it into venue fields, a title, a
 * validity period, a category and a list of DetailItem entries. Plain strings fall back to empty
 * and numbers to 0 or 0.0. The start and end dates are handled by JsonUtil.optDate. callOnSuccess
 * posts its runnable only when err is 0.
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

public class GetPlazaDiscountDetail implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_plaza_discount_detail.php";
	
	public Long plazaDiscountId = null;
	
	public Integer err = null;
	public String name = null;
	public String address = null;
	public String phone = null;
	public String description = null;
	public String tag = null;
	public String title = null;
	public String image = null;
	public Double longitude = null;
	public Double latitude = null;
	public Date startTime = null;
	public Date endTime = null;
	public Integer category = null;
	public Double averagePrice = null;
	public Integer hot = null;
	public List<DetailItem> items = null;
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		
		// When plazaDiscountId is null, nothing is sent and the request carries an empty parameter
		// list.
		if (plazaDiscountId != null) {
			data.add(new BasicNameValuePair("id", Long.toString(plazaDiscountId)));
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
		// Here "t" holds the title, while the trend requests use the same key for a timestamp.
		title = nObj.optString("t");
		image = nObj.optString("ick");
		longitude = nObj.optDouble("lo", 0.0);
		latitude = nObj.optDouble("la", 0.0);
		// What an absent or unreadable "st" or "et" produces is decided by JsonUtil.optDate, not
		// here.
		startTime = JsonUtil.optDate(nObj, "st");
		endTime = JsonUtil.optDate(nObj, "et");
		// A missing "cat" becomes 0, so category 0 cannot be told apart from an absent value.
		category = nObj.optInt("cat", 0);
		averagePrice = nObj.optDouble("apr", 0.0);
		hot = nObj.optInt("hot", 0);
		
		if (nObj.has("dtl")) {
			// Re-parsing into the same instance adds to items instead of replacing it, so a
			// repeated load holds the entries twice.
			if (items != null) {
				items.addAll(DetailItem.parseJsonArray(nObj.getJSONArray("dtl")));
			} else {
				items = DetailItem.parseJsonArray(nObj.getJSONArray("dtl"));
			}
		}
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
