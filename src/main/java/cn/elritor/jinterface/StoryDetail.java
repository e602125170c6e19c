/*
 * Fetches one story's detail: storyId is sent as "id", and parseResult fills err, time, userId,
 * topic and the paragraph list from the JSON reply. callOnSuccess posts the callback only when err
 * is 0, so parseResult must run before it.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.ParagraphItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故事详情
 */
public class StoryDetail implements JInterface{
	/**请求地址*/
	public static String URL=UrlUtil.BASE_URL+"sto_detail.php";
	/**故事ID*/
	public Long storyId=null;
	/**错误代码，如果没有错误这个字段=0*/
	public Integer err=null;
	/**时间的时间戳*/
	public Integer time=null;
	/**用户ID*/
	public Long userId=null;
	/**故事的题目*/
	public String topic=null;
	/**故事的段落数组*/
	public List<ParagraphItem> paragraphs=null;
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		if(storyId!=null) list.add(new BasicNameValuePair("id",Long.toString(storyId)));
		return list;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject obj=new JSONObject(result);
		err=obj.optInt("err",0);
		// An absent "t" or "uid" falls back to 0, and an absent "tt" gives an empty string through
		// optString, so these fields are never null after parsing.
		time=obj.optInt("t",0);
		userId=obj.optLong("uid",0);
		topic=obj.optString("tt");
		// Without "dtl" the list keeps its prior value, which is null on a fresh object. A second
		// parse on the same instance appends paragraphs rather than replacing them.
		if(obj.has("dtl")){
			if(paragraphs!=null){
				paragraphs.addAll(ParagraphItem.parseJsonArray(obj.getJSONArray("dtl")));
			}else{
				paragraphs=ParagraphItem.parseJsonArray(obj.getJSONArray("dtl"));
			}
		}
	}
	
	@Override
	public void callOnSuccess(Handler handler, Runnable onSuccess) {
		if(err==0) handler.post(onSuccess);//有错误就不执行
	}

	@Override
	public int getError() {
		return err==null?0:err.intValue();
	}
	
	@Override
	public File getUploadFile() {
		return null;//不是这种情况，所以返回null
	}
}
