/*
 * Reads a JSON array of comments on a trend into CommentItem objects: parseJsonArray allocates a
 * list sized to the array and fills it in order, and the private parse maps keys like "cid" and
 * "ct" to fields, with the comment time read through JsonUtil.optDate.
 */
package cn.elritor.jinterface.type;

import cn.elritor.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem {
	public Long trendId;// 动态id
	public Long commenterId;// 评论者用户id
	public String commenterName;// 评论者用户名称
	public String commenterIcon;// 评论者头像下载地址
	public String content;// 评论内容
	public Integer sex;// 性别
	public Date time;// 评论时间
	public String image;// 图片下载地址
	public Integer replyNum;// 总回复数

	public CommentItem() {
		this.trendId = null;
		this.commenterId = null;
		this.commenterName = null;
		this.commenterIcon = null;
		this.content = null;
		this.sex = null;
		this.time = null;
		this.image = null;
		this.replyNum = null;
	}

	private void parse(JSONObject jo) throws JSONException {
		// trendId comes from the plain "id" key, while the commenter's id has its own "cid" key.
		this.trendId = jo.optLong("id", 0);
		this.commenterId = jo.optLong("cid", 0);
		this.commenterName = jo.optString("cr");
		this.commenterIcon = jo.optString("ci");
		this.content = jo.optString("ct");
		this.sex = jo.optInt("sex", 0);
		this.time = JsonUtil.optDate(jo, "t");
		this.image = jo.optString("ick");
		// A missing "rn" gives replyNum 0, which cannot be told apart from a comment with no
		// replies.
		this.replyNum = jo.optInt("rn", 0);
	}

	public static List<CommentItem> parseJsonArray(JSONArray ja)
			throws JSONException {
		List<CommentItem> list = null;
		if (ja == null) {
			list = null;
		} else {
			int size = ja.length();
			list = new ArrayList<CommentItem>(size);
			CommentItem commentItem = null;
			for (int i = 0; i < size; i++) {
				commentItem = new CommentItem();
				JSONObject jo = ja.getJSONObject(i);
				commentItem.parse(jo);
				list.add(commentItem);
			}
		}
		return list;
	}

}
