/*
 * Converts a JSON array of videos into MovieItem objects in array order; the private parse reads
 * names, icon, type, length, rating, date and credits by short key.
 */
package cn.elritor.jinterface.type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieItem {
	public Long id;// 影音视频id
	public String movieName;// 影音视频名称
	public String movieIcon;// 影音视频图标下载地址
	public String type;// 影音视频类型
	public String length;// 影音视频时长
	public Double point;// 影音视频评分
	public String time;// 影音视频上映日期
	public String director;// 影音视频导演
	public String actor;// 影音视频演员

	public MovieItem() {
		this.id = null;
		this.movieName = null;
		this.movieIcon = null;
		this.type = null;
		this.length = null;
		this.point = null;
		this.time = null;
		this.director = null;
		this.actor = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		this.id = jo.optLong("id", 0);
		this.movieName = jo.optString("mn");
		this.movieIcon = jo.optString("ick");
		this.type = jo.optString("tp");
		this.length = jo.optString("l");
		// The rating defaults to 0.0 when "p" is missing.
		this.point = jo.optDouble("p", 0);
		// The release date stays a string here, whereas CinemaShowItem reads the same "t" key
		// through JsonUtil.optDate.
		this.time = jo.optString("t");
		this.director = jo.optString("dir");
		this.actor = jo.optString("act");
	}

	public static List<MovieItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		// Null input returns null; every other array, even an empty one, returns a new list.
		List<MovieItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<MovieItem>(size);
			MovieItem movieItem = null;
			for (int i = 0; i < size; i++) {
				movieItem = new MovieItem();
				JSONObject jo = ja.getJSONObject(i);
				movieItem.parse(jo);
				list.add(movieItem);
			}
		}
		return list;
	}

}
