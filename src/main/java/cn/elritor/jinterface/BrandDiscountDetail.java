/*
 * Fetches the detail of one brand discount. brandDiscountId is posted as "id" to
 * brand_discount_detail.php, and parseResult spreads the reply over the shop fields and the
 * details list. Short reply keys map onto fields, such as "sn" to name, "add" to address, "ick" to
 * image and "apr" to averagePrice. callOnSuccess then posts the task only when err is 0.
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

public class BrandDiscountDetail implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "brand_discount_detail.php";

	public Long brandDiscountId = null;
	
	/**
	 * 0－成功 1－没有登录
	 */
	public Integer err = null;
	
	public String name;
	
	public String address;
	
	public String phone;
	
	public String description;
	
	public String tag;
	
	public String image;
	
	public Double longitude;
	
	public Double latitude;
	
	public Integer category;

	public Double averagePrice;
	
	public Integer hot;
	
	/**
	 * Stays null until a reply containing "dtl" has been parsed.
	 */
	public List<DetailItem> details = null;

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (null != brandDiscountId) {
			params.add(new BasicNameValuePair("id", Long.toString(brandDiscountId)));
		}
		return params;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		final JSONObject jo = new JSONObject(result);
		
		err = jo.optInt("err", 0);
		name = jo.optString("sn");
		address = jo.optString("add");
		phone = jo.optString("ph");
		description = jo.optString("dsc");
		tag = jo.optString("tag");
		image = jo.optString("ick");
		// Missing coordinates read as 0.0, so an absent location cannot be told apart from 0.0 by
		// these fields.
		longitude = jo.optDouble("lo", 0);
		latitude = jo.optDouble("la", 0);
		category = jo.optInt("cat", 0);
		averagePrice = jo.optDouble("apr",0);
		hot = jo.optInt("hot", 0);
		
		// If "dtl" is absent, details keeps its previous value. If it is present but not an array,
		// getJSONArray throws JSONException after the fields above have already been set.
		if (jo.has("dtl"))
		{
			// A second parseResult on the same object appends to the existing list instead of
			// replacing it, so 3 items parsed twice leave 6.
			if( details != null)
			details.addAll(DetailItem.parseJsonArray(jo.getJSONArray("dtl")));
			else
				details = DetailItem.parseJsonArray(jo.getJSONArray("dtl"));
		}
		
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable task) {
		// err is null until parseResult runs, so this must come after it.
		if (err.intValue() == 0) {
			handler.post(task);
		}
	}

	@Override
	public int getError() {
		return (null == err) ? 0 : err.intValue();
	}

	@Override
	public File getUploadFile() {
		return null;
	}
}
