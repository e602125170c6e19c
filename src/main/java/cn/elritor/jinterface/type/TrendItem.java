/*
 * Converts a JSON array of trend (status) objects into TrendItem instances. parseJsonArray builds
 * one item per element and fills it through the private parse. That parse also turns a nested
 * "rpl" array into ReplyItem objects through ReplyItem.parseJsonArray. Most numeric fields default
 * to 0 when absent. The exceptions are deletable, a Boolean derived from an int, and replies,
 * which stays null unless "rpl" is present.
 */
package cn.elritor.jinterface.type;

import cn.elritor.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态结构
 *
 */
public class TrendItem {
	public Long trendId;
	public Long userId;
	public String nickname;
	public String userIcon;
	public String content;
	public Integer sex;
	public Integer type;
	public Long targetId;
	public Integer targetType;
	public String name;
	public String distance;
	public Double latitude;
	public Double longitude;
	public String icon;
	public Integer replyNum;
	public Integer phoneVerified;
	public Date createTime;
	public Integer readStatus;
	public Boolean deletable;
	public String searchKey;
	public List<ReplyItem> replies;
	public Integer disableReply;
	public Integer isFocused;
	public String url;
	public Integer imageWidth;
	public Integer imageHeight;
	
	public TrendItem() {
		trendId = null;
		userId = null;
		nickname = null;
		userIcon = null;
		content = null;
		sex = null;
		type = null;
		targetId = null;
		targetType = null;
		name = null;
		distance = null;
		latitude = null;
		longitude = null;
		icon = null;
		replyNum = null;
		phoneVerified = null;
		createTime = null;
		readStatus = null;
		deletable = null;
		searchKey = null;
		replies = null;
		disableReply = null;
		isFocused = null;
		url = null;
		imageWidth = null;
		imageHeight = null;
	}
	/**
	 * trendId comes from "tid" and targetId from "id", so the item's own key and its target's key
	 * are distinct. The distance is kept as text.
	 */
	private void parse(JSONObject jobj) throws JSONException {
		trendId = jobj.optLong("tid", 0);
		userId = jobj.optLong("uid", 0);
		nickname = jobj.optString("nn");
		userIcon = jobj.optString("ui");
		content = jobj.optString("ct");
		sex = jobj.optInt("sex", 0);
		type = jobj.optInt("tp", 0);
		targetId = jobj.optLong("id", 0);
		targetType = jobj.optInt("tt", 0);
		name = jobj.optString("nm");
		distance = jobj.optString("dis");
		latitude = jobj.optDouble("la", 0);
		longitude = jobj.optDouble("lo", 0);
		icon = jobj.optString("ick");
		replyNum = jobj.optInt("rn", 0);
		phoneVerified = jobj.optInt("pv", 0);
		createTime = JsonUtil.optDate(jobj, "t");
		readStatus = jobj.optInt("stt", 0);
		// An absent "da" defaults to 1 and yields true. Only the exact value 1 gives true: "da": 0
		// or "da": 2 both give false.
		deletable = jobj.optInt("da", 1) == 1;
		searchKey = jobj.optString("k");
		// The has check leaves replies null when "rpl" is absent. If present, getJSONArray
		// requires an array, otherwise JSONException propagates out of this parse and out of
		// parseJsonArray.
		if(jobj.has("rpl")){
			JSONArray replyArray = jobj.getJSONArray("rpl");
			replies = ReplyItem.parseJsonArray(replyArray);
		}
		disableReply=jobj.optInt("dr",0);
		isFocused=jobj.optInt("if",0);
		url=jobj.optString("url");
		imageWidth=jobj.optInt("w", 0);
		imageHeight=jobj.optInt("h", 0);
	}

	/**
	 * A null array returns null and an empty one an empty list. A failure on any element aborts
	 * the whole list.
	 */
	public static List<TrendItem> parseJsonArray(JSONArray jarr) throws JSONException {
		if(jarr == null)
			return null;
		int len = jarr.length();
		List<TrendItem> result = new ArrayList<TrendItem>(len); 
		for(int i = 0; i < len; i++) {
			TrendItem item = new TrendItem();
			JSONObject jobj = jarr.getJSONObject(i);
			item.parse(jobj);
			result.add(item);
		}
		return result;
	}
}
