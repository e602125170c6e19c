/*
 * Requests one page of the movie list, sent as pg, pgs and tp, and collects the MovieItem entries
 * of the reply. Running the same object again for a higher pageNumber adds that page to the
 * existing list, and callOnSuccess posts the callback only when err is 0.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.MovieItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieList implements JInterface {
	/** 接口URL地址 */
	public static String URL = UrlUtil.BASE_URL + "movies.php";

	public Integer pageNumber = null; // 页数
	public Integer pageSize = null; // 电影数
	public Integer type = null; // 排序方式，1 上映日期，2 热门程度，0 默认 1,上映日期由新到旧

	// ///////////////////////////////// Resulted Field //
	// /////////////////////////////////
	public Integer err = null;
	public Integer totalPages = null;
	public List<MovieItem> movies = null;

	public MovieList() {
		// 初始化默认值
		pageNumber = 1;
		pageSize = 20;
		// type starts at 0, so tp=0 is sent on every request unless the caller sets type to null.
		type = 0;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		// 初始化表单
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (pageNumber != null) {
			nameValuePairs.add(new BasicNameValuePair("pg", Integer
					.toString(pageNumber)));
		}
		if (pageSize != null) {
			nameValuePairs.add(new BasicNameValuePair("pgs", Integer
					.toString(pageSize)));
		}
		if (type != null) {
			nameValuePairs.add(new BasicNameValuePair("tp", Integer
					.toString(type)));
		}
		return nameValuePairs;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		err = json.optInt("err", 0);
		// totalPages comes from pgc and is 0 when that key is missing.
		totalPages = json.optInt("pgc", 0);

		if (json.has("m")) {
			// movies grows across runs of the same object: pages 1 and 2 with 20 movies each leave
			// 40. A reply without an m key leaves the list untouched, which is null on a fresh
			// object.
			if (movies != null) {
				movies.addAll(MovieItem.parseJsonArray(json
						.getJSONArray("m")));
			} else {
				movies = MovieItem.parseJsonArray(json.getJSONArray("m"));
			}
		}
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable r) {
		if (err == 0)
			handler.post(r);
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
