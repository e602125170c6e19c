/*
 * Searches restaurants by a key string, one page at a time, and gathers RestaurantItem results
 * from the reply's "loc" array. The caller sets key and paging, posts getPostParameters to URL,
 * then calls parseResult, which fills the err and totalPages that callOnSuccess and getError rely
 * on.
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

public class SearchRestaurantList implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "search_restaurants.php";
	public Integer pageNumber = null;
	public Integer pageSize = null;
	public String key = null;
	public Integer err = null;
	public Integer totalPages = null;
	public List<RestaurantItem> restaurants = null;

	public SearchRestaurantList() {
		this.pageNumber = 1;
		this.pageSize = 20;
		this.key = null;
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
		// A null key leaves "k" out, so the request carries only paging.
		if (key != null)
			args.add(new BasicNameValuePair("k", key));

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		err = json.optInt("err", 0);
		// "pgc" is stored as totalPages, and it is 0 when absent.
		totalPages = json.optInt("pgc", 0);
		if(json.has("loc"))
		{
			// Results are appended to an existing list, so a new search needs a fresh object or
			// restaurants set to null, or the old results stay mixed in.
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
