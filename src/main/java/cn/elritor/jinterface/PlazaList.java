/*
 * Requests a page of plaza entries and collects them from the "loc" array of the reply. The caller
 * sets pageNumber and pageSize, posts getPostParameters to URL, then gives the reply to
 * parseResult before calling callOnSuccess or getError, both of which read the stored err.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.PlazaItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PlazaList implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "get_plazas.php";
	public Integer pageNumber = null;
	public Integer pageSize = null;
	public Integer err = null;
	public Integer totalPages = null;
	public List<PlazaItem> plazas = null;

	public PlazaList() {
		this.pageNumber = 1;
		this.pageSize = 20;
		this.err = null;
		this.totalPages = null;
		this.plazas = null;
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

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		// Absent "err" and "pgc" both become 0, so a reply without them reads as success with zero
		// pages.
		err = json.optInt("err", 0);
		totalPages = json.optInt("pgc", 0);
		// Items are appended to an existing list, so one object can collect pages 1, 2 and 3 in
		// turn.
		if(json.has("loc"))
		{
			if (plazas != null)
				plazas.addAll(PlazaItem.parseJsonArray(json
						.getJSONArray("loc")));
			else
				plazas = PlazaItem.parseJsonArray(json
						.getJSONArray("loc"));
		}
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable handle) {
		// err is unboxed here, so calling this before parseResult throws NullPointerException.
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
