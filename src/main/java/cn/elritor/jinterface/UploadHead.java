/*
 * Uploads a profile picture as a file rather than as form fields: getPostParameters is always
 * empty, and getUploadFile turns the image path into a File. parseResult reads the error code and
 * the returned "ick" string into icon, which is empty if absent.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像
 */
public class UploadHead implements JInterface{
	/**请求地址*/
	public static String URL=UrlUtil.BASE_URL+"upload_head.php";
	/**图片*/
	public String image=null;
	/**错误代码，如果没有错误这个字段=0*/
	public Integer err=null;
	/**头像小图*/
	public String icon=null;
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		return list;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject obj=new JSONObject(result);
		err=obj.optInt("err",0);
		icon=obj.optString("ick");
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
		// A null or empty path yields no file. Any other path is wrapped as a File without
		// checking that it exists.
		return image==null||image.length()==0?null:new File(image);
	}
}
