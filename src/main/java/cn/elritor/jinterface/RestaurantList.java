/*
 * Fetches pages of restaurants filtered by a type code and collects them from the reply's "loc"
 * array. Fields set by the caller are posted as "pg", "pgs" and "tp". parseResult then stores err,
 * the page count and the items, and callOnSuccess posts the handle only when err is 0, so
 * parseResult must be called first.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.RestaurantItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantList implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "get_restaurants.php";
	public Integer pageNumber = null;
	public Integer pageSize = null;
	public Integer type = null;
	public Integer err = null;
	public Integer totalPages = null;
	public List<RestaurantItem> restaurants = null;

	/**
	 * Starts on page 1 with 20 a page and type 0; setting any of these to null omits it from the
	 * request.
	 */
	public RestaurantList() {
		this.pageNumber = 1;
		this.pageSize = 20;
		this.type = 0;
		this.err = null;
		this.totalPages = null;
		this.restaurants = null;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> args = new ArrayList<NameValuePair>();

		if (pageNumber != null)
			args.add(new BasicNameValuePair("pg", Integer
					.toString(pageNumber.intValue())));
		if (pageSize != null)
			args.add(new BasicNameValuePair("pgs", Integer
					.toString(pageSize.intValue())));
		if (type != null)
			args.add(new BasicNameValuePair("tp", Integer.toString(type
					.intValue())));

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		err = json.optInt("err", 0);
		totalPages = json.optInt("pgc", 0);
		// The list grows across calls: parse a 20-item page 1, then page 2, and restaurants holds
		// 40. A reply without "loc" leaves it untouched.
		if(json.has("loc"))
		{
			if (restaurants != null)
				restaurants.addAll(RestaurantItem.parseJsonArray(json
						.getJSONArray("loc")));
			else
				restaurants = RestaurantItem.parseJsonArray(json
						.getJSONArray("loc"));
		}
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable handle) {
		if (err == 0)
		{
			handler.post(handle);
		}
	}

	@Override
	public int getError() {
		return (err == null ? 0 : err);
	}

	@Override
	public File getUploadFile(){
		return null;
	}
}
