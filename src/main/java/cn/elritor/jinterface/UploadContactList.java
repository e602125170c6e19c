/*
 * Sends the contact list as one string under "cl" and reads back the error code, a match count and
 * the matched users. callOnSuccess posts the callback only when err is 0, so parseResult must run
 * first.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.UserInfoItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传用户的通讯录
 */
public class UploadContactList implements JInterface{
	/**请求地址*/
	public static String URL=UrlUtil.BASE_URL+"upload_contact_list.php";
	/**联系人列表*/
	public String contactList=null;
	/**错误代码，如果没有错误这个字段=0*/
	public Integer err=null;
	/**查到的人数*/
	public Integer count=null;
	/**通讯录里的用户列表*/
	public List<UserInfoItem> userInfoList=null;
	
	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	public List<NameValuePair> getPostParameters() {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		// contactList is passed through unchanged, so any formatting it needs is up to the caller.
		if(contactList!=null) list.add(new BasicNameValuePair("cl",contactList));
		return list;
	}

	@Override
	public void parseResult(String result) throws JSONException {
		JSONObject obj=new JSONObject(result);
		err=obj.optInt("err",0);
		// A missing "cnt" gives 0. The count comes straight from the reply and is not checked
		// against the list size.
		count=obj.optInt("cnt",0);
		if(obj.has("ul")){
			// A second parse on the same instance appends to the existing users. Without "ul" the
			// list keeps its prior value, which is null on a fresh object.
			if(userInfoList!=null){
				userInfoList.addAll(UserInfoItem.parseJsonArray(obj.getJSONArray("ul")));
			}else{
				userInfoList=UserInfoItem.parseJsonArray(obj.getJSONArray("ul"));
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
