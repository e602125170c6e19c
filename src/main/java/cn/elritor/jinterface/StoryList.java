/*
 * Requests one page of stories. pageNumber and pageSize (1 and 20 unless changed) go out as "pg"
 * and "pgs", and parseResult reads err, the total page count and that page's stories.
 * callOnSuccess posts the callback only when err is 0, so parseResult must run first.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.StoryItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故事列表
 */
public class StoryList implements JInterface{
	/**请求地址*/
	public static String URL=UrlUtil.BASE_URL+"stories.php";
	/**页码*/
	public Integer pageNumber=1;
	/**每页数量*/
	public Integer pageSize=20;
	/**错误代码，如果没有错误这个字段=0*/
	public Integer err=null;
	/**页面总计*/
	public Integer totalPages=null;
	/**故事数组*/
	public List<StoryItem> stories=null;
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		if(pageNumber!=null) list.add(new BasicNameValuePair("pg",Integer.toString(pageNumber)));
		if(pageSize!=null) list.add(new BasicNameValuePair("pgs",Integer.toString(pageSize)));
		return list;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject obj=new JSONObject(result);
		err=obj.optInt("err",0);
		// A missing "pgc" gives 0 total pages.
		totalPages=obj.optInt("pgc",0);
		if(obj.has("s")){
			// Reusing one instance for paging accumulates results: after parsing a page 1 with 20
			// items, setting pageNumber=2 and parsing again leaves 40 items in stories. Without
			// "s" the list keeps its prior value.
			if(stories!=null){
				stories.addAll(StoryItem.parseJsonArray(obj.getJSONArray("s")));
			}else{
				stories=StoryItem.parseJsonArray(obj.getJSONArray("s"));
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
