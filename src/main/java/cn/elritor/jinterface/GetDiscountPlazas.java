/*
 * Pages through discount plazas from get_discount_plazas.php as DiscountPlazaItem objects. Only pg
 * and pgs are sent. parseResult records err, the total page count pgc and the loc array, and
 * callOnSuccess posts the caller's Runnable to the Handler only when err is zero.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.DiscountPlazaItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDiscountPlazas implements JInterface {

	public static String URL = UrlUtil.BASE_URL + "get_discount_plazas.php";

	// Parameters
	public Integer pageNumber = null;
	public Integer pageSize = null;

	// Results
	public Integer err;
	public Integer totalPages;
	public List<DiscountPlazaItem> discountPlazas;
	
	/**
	 * Defaults to page 1 of 20, so an untouched request sends pg=1 and pgs=20.
	 */
	public GetDiscountPlazas() {
		pageNumber = 1;
		pageSize = 20;
		
		err = null;
		totalPages = null;
		discountPlazas = null;
	}

	public String getUrl() {
		return GetDiscountPlazas.URL;
	}

	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		if (pageNumber != null)
			pairs.add(new BasicNameValuePair("pg", Integer.toString(pageNumber)));
		if (pageSize != null)
			pairs.add(new BasicNameValuePair("pgs", Integer.toString(pageSize)));
		
		return pairs;
	}

	public void parseResult(String response) throws JSONException {
		JSONObject obj = new JSONObject(response);

		err = obj.optInt("err", 0);
		totalPages = obj.optInt("pgc", 0);
		// The loc array is appended to the plazas from earlier calls. Raising pageNumber from 1 to
		// 2 and parsing again puts page 2's items after page 1's in the same list.
		if (obj.has("loc")) {
			if (discountPlazas != null) {
				discountPlazas.addAll(DiscountPlazaItem.parseJsonArray(obj.getJSONArray("loc")));
			} else {
				discountPlazas = DiscountPlazaItem.parseJsonArray(obj.getJSONArray("loc"));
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
