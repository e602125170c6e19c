/*
 * Maps a JSON array of films showing at a cinema onto CinemaShowItem objects, one per element in
 * array order. The private parse reads each field by short key; the release time goes through
 * JsonUtil.optDate, while length, type, price and both showtime lists stay as the raw strings the
 * server sent.
 */
package cn.elritor.jinterface.type;

import cn.elritor.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CinemaShowItem {
	public Long movieId;// 电影id
	public String movieName;// 电影名称
	public String movieIcon;// 电影图片
	public String describe;// 电影描述
	public Double point;// 电影评分
	public Date time;// 上映时间
	public Integer age;// 年龄
	public String origin;// 产地
	public String director;// 导演
	public String actor;// 演员
	public String length;// 时长
	public String type;// 类型
	public String price;// 价格
	public String shortTimeList;// 富文本时间列表
	public String timeList;// 普通文本时间列表

	public CinemaShowItem() {
		this.movieId = null;
		this.movieName = null;
		this.movieIcon = null;
		this.describe = null;
		this.point = null;
		this.time = null;
		this.age = null;
		this.origin = null;
		this.director = null;
		this.actor = null;
		this.length = null;
		this.type = null;
		this.price = null;
		this.shortTimeList = null;
		this.timeList = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		this.movieId = jo.optLong("id", 0);
		this.movieName = jo.optString("mn");
		this.movieIcon = jo.optString("ick");
		this.describe = jo.optString("dsc");
		this.point = jo.optDouble("p", 0);
		// The date is the only field not read straight from the JSONObject; whatever
		// JsonUtil.optDate returns for key "t" is stored as is.
		this.time = JsonUtil.optDate(jo, "t");
		this.age = jo.optInt("age", 0);
		this.origin = jo.optString("ori");
		this.director = jo.optString("dir");
		this.actor = jo.optString("act");
		this.length = jo.optString("l");
		this.type = jo.optString("tp");
		this.price = jo.optString("pr");
		this.shortTimeList = jo.optString("stl");
		this.timeList = jo.optString("tl");
	}

	public static List<CinemaShowItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		List<CinemaShowItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<CinemaShowItem>(size);
			CinemaShowItem cinemaShowItem = null;
			for (int i = 0; i < size; i++) {
				cinemaShowItem = new CinemaShowItem();
				// getJSONObject throws JSONException when element i is not an object, so one bad
				// element fails the whole call and no partial list is returned.
				JSONObject jo = ja.getJSONObject(i);
				cinemaShowItem.parse(jo);
				list.add(cinemaShowItem);
			}
		}
		return list;
	}

}
