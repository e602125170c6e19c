/*
 * Pages through discounted brands from get_discount_brands.php, sorted by the ord value the caller
 * chooses. The paging and ordering fields become post pairs. parseResult reads the error code, the
 * total page count and the dis array as DiscountItem objects, and callOnSuccess posts the caller's
 * Runnable only when err is zero.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.DiscountItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBrandDiscounts implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_discount_brands.php";

	// Parameters
	public Integer pageNumber = null;
	public Integer pageSize = null;
	public Integer ord = null;
	
	// Results
	public Integer err;
	public Integer totalPages;
	public List<DiscountItem> discounts;

	/**
	 * A new request asks for page 1, 20 per page, with ord 1, so it sends pg=1, pgs=20 and ord=1.
	 */
	public GetBrandDiscounts() {
		pageNumber = 1;
		pageSize = 20;
		ord = 1;

		err = null;
		totalPages = null;
		discounts = null;
	}

	public String getUrl() {
		return GetBrandDiscounts.URL;
	}

	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		if (pageNumber != null)
			pairs.add(new BasicNameValuePair("pg", Integer.toString(pageNumber)));
		if (pageSize != null)
			pairs.add(new BasicNameValuePair("pgs", Integer.toString(pageSize)));
		if (ord != null)
			pairs.add(new BasicNameValuePair("ord", Integer.toString(ord)));
		
		return pairs;
	}

	public void parseResult(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);

		err = obj.optInt("err", 0);
		totalPages = obj.optInt("pgc", 0);
		// Each parsed page is appended to the existing list, so parsing page 2 leaves page 1's
		// items at the front. A response without dis leaves the list as it was, which may be null.
		if (obj.has("dis")) {
			if (discounts != null) {
				discounts.addAll(DiscountItem.parseJsonArray(obj.getJSONArray("dis")));
			} else {
				discounts = DiscountItem.parseJsonArray(obj.getJSONArray("dis"));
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
