/*
 * Fetches one movie by id, sent as id, and copies the reply's fields into the public result
 * fields. callOnSuccess posts the callback only when the reply's err is 0.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetail implements JInterface {
	/** 接口URL地址 */
	public static String URL = UrlUtil.BASE_URL + "mov_detail.php";

	public Long movieId = null; // 电影id

	// ///////////////////////////////// Resulted Field //
	// /////////////////////////////////
	public Integer err = null;
	public String movieName; // 电影名字
	public String movieIcon; // 电影图片
	public String describe; // 电影描述
	public String type; // 电影种类
	public String length; // 电影时长
	public Double point; // 评分
	public String time; // 上映时间
	public Integer age; // 年龄限制
	public String origin; // 地区
	public String director; // 导演
	public String actor; // 演员
	public String detail; // 剧情简介
	public Integer isCollected; // 是否已收藏，0 未收藏，1 已收藏
	public Integer collectCount; // 收藏量

	/**
	 * isCollected and collectCount read 0 before any reply and are overwritten by parseResult,
	 * which also falls back to 0.
	 */
	public MovieDetail() {
		// 初始化默认值
		isCollected = 0;
		collectCount = 0;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (movieId != null) {
			nameValuePairs.add(new BasicNameValuePair("id", Long
					.toString(movieId)));
		}
		return nameValuePairs;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		err = json.optInt("err", 0);
		movieName = json.optString("mn");
		movieIcon = json.optString("ick");
		describe = json.optString("dsc");
		type = json.optString("tp");
		length = json.optString("l");
		// A missing rating becomes 0.0. Numeric fields here are never null after parsing, while
		// text fields become empty strings when absent.
		point = json.optDouble("p", 0);
		time = json.optString("t");
		age = json.optInt("age", 0);
		origin = json.optString("ori");
		director = json.optString("dir");
		actor = json.optString("act");
		detail = json.optString("dtl");
		isCollected = json.optInt("ic", 0);
		collectCount = json.optInt("cc", 0);
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable r) {
		// err is null until parseResult runs; the JInterfaceUtil runners call this only after a
		// successful parse.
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
