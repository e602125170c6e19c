/*
 * Reports the phone number, device type, carrier name, phone type and a source tag. Each non-null
 * field becomes one POST parameter, parseResult stores the error code, and callOnSuccess posts the
 * callback only when that code is 0, once parseResult has run.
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
 * 上传手机号码和设备类型
 */
public class UploadSetupInfo implements JInterface{
	/**请求地址*/
	public static String URL=UrlUtil.BASE_URL+"upload_setup_info.php";
	/**手机号码*/
	public String phoneNumber=null;
	/**设备类型*/
	public String deviceType=null;
	/**运营商名称*/
	public String operatorName=null;
	/**手机类型*/
	public Integer phoneType=null;
	/**来源标识*/
	public String source="nduoa.com";
	/**错误代码*/
	public Integer err=null;
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		if(phoneNumber!=null) list.add(new BasicNameValuePair("ph",phoneNumber));
		if(deviceType!=null) list.add(new BasicNameValuePair("dt",deviceType));
		if(operatorName!=null) list.add(new BasicNameValuePair("isp",operatorName));
		// phoneType is sent as its decimal string, so 2 becomes "2".
		if(phoneType!=null) list.add(new BasicNameValuePair("pt",Integer.toString(phoneType)));
		// source starts non-null, so "s" is sent on every request unless a caller sets it to null.
		// The other fields are sent only when set.
		if(source!=null) list.add(new BasicNameValuePair("s",source));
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
