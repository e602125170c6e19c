/*
 * Fetches the details of one cinema. The caller sets cinemaId, and getPostParameters sends it to
 * getUrl. The reply text then goes to parseResult, which fills the public result fields, and
 * callOnSuccess decides whether successProc runs. Each parse overwrites the scalar result fields,
 * but cinemaShows keeps growing when the same instance parses more than one reply.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.CinemaShowItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CinemaDetail implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "cinema_detail.php";

	//参数
	public Long cinemaId = null;	//电影院的id
	
	//返回值
	public Integer err = null;		//0,成功
	public String cinemaName = null;	//电影院的名字
	public String cinemaIcon = null;	//电影院封面
	public String address = null;	//地址
	public String phone = null;	//电话
	public Double longitude = null;	//经度
	public Double latitude = null;	//纬度
	public Integer cityId = null;	//城市id
	public String describe = null;	//电影院描述
	public Integer collectCount = 0;	//多少人收藏
	public Integer isCollected = 0;	//当前是否已收藏
	public List<CinemaShowItem> cinemaShows = null;	//本院最近上映的电影
	public String shareKey = null;    //分享用的key
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> rlt = new ArrayList<NameValuePair>();
		// When cinemaId is null the id pair is left out, so the request carries no parameters at
		// all.
		if (cinemaId != null)
			rlt.add(new BasicNameValuePair("id", Long.toString(cinemaId)));
		return rlt;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		JSONObject json = new JSONObject(js);
		// Missing keys fall back to defaults: err becomes 0, numbers become 0 or 0.0, and strings
		// become the empty string that optString returns. A reply without "err" therefore counts
		// as success.
		err = json.optInt("err", 0);
		cinemaName = json.optString("cn");
		cinemaIcon = json.optString("ick");
		address = json.optString("add");
		phone = json.optString("ph");
		longitude = json.optDouble("lo", 0.0);
		latitude = json.optDouble("la", 0.0);
		cityId = json.optInt("cid", 0);
		describe = json.optString("dsc");
		collectCount = json.optInt("cc", 0);
		isCollected = json.optInt("ic", 0);
		// Shows are appended, not replaced, so a second reply parsed into this instance keeps the
		// earlier shows. With no "ms" key the list stays as it was, which may be null.
		if (json.has("ms")) {
			if (cinemaShows != null)
				cinemaShows.addAll(CinemaShowItem.parseJsonArray(json.getJSONArray("ms")));
			else
				cinemaShows = CinemaShowItem.parseJsonArray(json.getJSONArray("ms"));
		}
		
		shareKey = json.optString("shk");
	}

	@Override
	public void callOnSuccess(Handler handler, Runnable successProc) {
		// Posts successProc to the handler's thread only when err is 0. For any other code nothing
		// is posted, and the caller reads getError instead.
		if (err == 0)
			handler.post(successProc);
	}

	@Override
	public int getError() {
		// A null err means no reply has been parsed yet, and that case is reported as 0.
		return err == null ? 0 : err;
	}

	@Override
	public File getUploadFile() {
		return null;
	}

}
