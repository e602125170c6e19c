/*
 * Removes one saved item. targetType and collectId go out as "ttp" and "cid", parseResult stores
 * the error code, and callOnSuccess posts the callback only when that code is 0, which requires
 * parseResult to have run first.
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

/**
 * 退藏一个收藏
 */
public class UnCollect implements JInterface{
	/**请求地址*/
	public static String URL=UrlUtil.BASE_URL+"uncollect.php";
	/**收藏的项目类型*/
	public Integer targetType=null;
	/**收藏ID*/
	public Long collectId=null;
	/**错误代码*/
	public Integer err=null;
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		// Each parameter is sent only when its field is non-null, so an unset field is simply
		// absent from the request.
		if(targetType!=null) list.add(new BasicNameValuePair("ttp",Integer.toString(targetType)));
		if(collectId!=null) list.add(new BasicNameValuePair("cid",Long.toString(collectId)));
		return list;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject obj=new JSONObject(result);
		// A missing "err" key reads as 0, which counts as success.
		err=obj.optInt("err",0);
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
