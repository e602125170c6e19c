/*
 * Requests one page of the cinema list. The constructor preselects page 1 with 20 items per page,
 * getPostParameters sends these as "pg" and "pgs", and parseResult stores the page count and the
 * cinemas. If one instance is reused and pageNumber is raised before each request, cinemas gathers
 * every page fetched so far.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.CinemaItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CinemaList implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "cinemas.php";

	//参数
	public Integer pageNumber = null; 	     //页码
	public Integer pageSize = null;          //每页大小

	//返回值
	public Integer err = null;                //0,成功，其他参考接口文档
	public Integer totalPages = null;	        //总页数
	public List<CinemaItem> cinemas = null;   //返回的电影院列表
	
	/**
	 * These defaults let a bare instance fetch the first page. Setting either field to null drops
	 * that parameter from the request.
	 */
	public CinemaList() {
		pageNumber = 1;
		pageSize = 20;
	}
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> rlt = new ArrayList<NameValuePair>();
		
		if (pageNumber != null)
			rlt.add(new BasicNameValuePair("pg", Integer.toString(pageNumber)));

		if (pageSize != null)
			rlt.add(new BasicNameValuePair("pgs", Integer.toString(pageSize)));
		
		return rlt;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		JSONObject json = new JSONObject(js);
		err = json.optInt("err", 0);
		// When the reply omits "pgc", totalPages becomes 0.
		totalPages = json.optInt("pgc", 0);
		
		if (json.has("c")) {
			// Parsed cinemas are added to any already held. For example, after pages 1 and 2 with
			// pageSize 20 the list can hold up to 40 items.
			if (cinemas != null)
				cinemas.addAll(CinemaItem.parseJsonArray(json.getJSONArray("c")));
			else
				cinemas = CinemaItem.parseJsonArray(json.getJSONArray("c"));
		}
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable successProc) {
		if (err == 0)
			handler.post(successProc);
	}

	@Override
	public int getError() {
		return err == null ? 0 : err;
	}

	@Override
	public File getUploadFile() {
		return null;
	}

}
