/*
 * Builds a paged request for one movie's show listings and reads the reply into public fields. The
 * caller sets pageNumber, pageSize and movieId, posts getPostParameters to URL, then passes the
 * reply text to parseResult. callOnSuccess and getError read the err that parseResult stored, so
 * parseResult must run first.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.MovieShowItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieShows implements JInterface {
	public static String URL = UrlUtil.BASE_URL + "movie_shows.php";
	public Integer pageNumber = null;
	public Integer pageSize = null;
	public Long movieId = null;
	public Integer err = null;
	public Integer totalPages = null;
	public List<MovieShowItem> movieShows = null;

	/**
	 * Starts at page 1 with 20 items a page; any field set to null is left out of the posted
	 * parameters.
	 */
	public MovieShows() {
		this.pageNumber = 1;
		this.pageSize = 20;
		this.movieId = null;
		this.err = null;
		this.totalPages = null;
		this.movieShows = null;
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
		if (movieId != null)
			args.add(new BasicNameValuePair("id", Long.toString(movieId
					.longValue())));

		return args;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);

		err = json.optInt("err", 0);
		totalPages = json.optInt("pgc", 0);
		// New shows are appended to an existing list, so reusing this object for page 2 after a
		// 20-item page 1 leaves 40 items. A reply without "ms" leaves the list unchanged, and a
		// missing "err" reads as 0.
		if(json.has("ms"))
		{
			if (movieShows != null)
				movieShows.addAll(MovieShowItem.parseJsonArray(json
						.getJSONArray("ms")));
			else
				movieShows = MovieShowItem.parseJsonArray(json
						.getJSONArray("ms"));
		}
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable handle) {
		// err is unboxed here, so it must have been set by parseResult.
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
