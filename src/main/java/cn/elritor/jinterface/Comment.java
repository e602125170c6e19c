/*
 * Posts a comment with a rating on a movie, cinema or news target, optionally under a topic and
 * with an attached image. The text fields travel as POST pairs from getPostParameters. The image
 * path is never among those pairs; it reaches the upload through getUploadFile instead.
 * parseResult reads only err, which gates callOnSuccess.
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

public class Comment implements JInterface {
	public static String URL = UrlUtil.BASE_URL
			+ "comment.php";

	//参数
	public Long targetId = null;	         //评论目标ID
	public Long topicId = null;              //话题ID
	public String phone = null;              //评论者的电话号码
	public String content = null;            //评论文本
	public Integer type = null;              //0,好评；1，中评；2,差评
	public Integer targetType = null;        //0,电影；1，电影院; 3,资讯
	/**
	 * This is a local path, and both null and an empty string mean no file is uploaded.
	 */
	public String image = null;	             //图片文件路径
	public Integer autoSync = null;          //0,不需要分享到微博；1，自动分享

	//返回值
	public Integer err = null;	             //0,成功，其他参考接口文档
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> rlt = new ArrayList<NameValuePair>();
		// A pair is added only when its field is non-null, so unset fields are omitted rather than
		// sent empty. An empty phone or content string is still sent.
		if (targetId != null)
			rlt.add(new BasicNameValuePair("id", Long.toString(targetId)));
		if (topicId != null)
			rlt.add(new BasicNameValuePair("to", Long.toString(topicId)));
		if (phone != null)
			rlt.add(new BasicNameValuePair("ph", phone));
		if (content != null)
			rlt.add(new BasicNameValuePair("ct", content));
		if (type != null)
			rlt.add(new BasicNameValuePair("tp", Integer.toString(type)));
		if (targetType != null)
			rlt.add(new BasicNameValuePair("tt", Integer.toString(targetType)));
		if (autoSync != null)
			rlt.add(new BasicNameValuePair("as", Integer.toString(autoSync)));
		return rlt;
	}

	@Override
	public void parseResult(String js) throws JSONException {
		JSONObject json = new JSONObject(js);
		err = json.optInt("err", 0);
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
		// Turns the stored path into a File. Both null and "" give null, so the request then goes
		// out without a file.
		return image == null || image.length() == 0 ? null : new File(image);
	}

}
