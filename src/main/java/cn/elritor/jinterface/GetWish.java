/*
 * Describes the paged wish-list request: pageNumber, pageSize, order and rangeType go out as pg,
 * pgs, ord and rt, and parseResult reads err, pgc and the wish array. The array comes from the cmm
 * key. Once wishes exists, each parse appends to it, so one instance gathers successive pages.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.WishItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取许愿列表
 */
public class GetWish implements JInterface {

    public static String URL = UrlUtil.BASE_URL + "get_wish.php";

// request
// 页码，int 类型，默认为1
public Integer pageNumber = 1;
// 每页条数，int 类型，默认为20
public Integer pageSize = 20;
//排序标志，int 类型，默认为0
public Integer order = 0;
//范围类型，int 类型，默认为0
public Integer rangeType = 0;

    // response
    // 错误码，int 类型，0表示成功
    public Integer err = null;
    //总页数
    public Integer totalPages = null;
    //wish collection
    public List<WishItem> wishes = null;
    
    
    public GetWish(){
        
    }


    @Override
    public String getUrl() {
        return URL;
    }

    @Override
    public List<NameValuePair> getPostParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        
        if (pageNumber != null) {
            NameValuePair pair = new BasicNameValuePair("pg", Integer.toString(pageNumber));
            postParameters.add(pair);
        }
        if (pageSize != null) {
            NameValuePair pair = new BasicNameValuePair("pgs", Integer.toString(pageSize));
            postParameters.add(pair);
        }
        // order and rangeType default to 0 and are sent even then; set one to null to drop its
        // pair, so the defaults produce four pairs.
        if (order != null) {
            NameValuePair pair = new BasicNameValuePair("ord", Integer.toString(order));
            postParameters.add(pair);
        }
        if (rangeType != null) {
            NameValuePair pair = new BasicNameValuePair("rt", Integer.toString(rangeType));
            postParameters.add(pair);
        }

        return postParameters;
     
        
    }


    @Override
    public void parseResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);    
        // An absent err or pgc becomes 0, so a reply with only cmm still counts as success.
        err = jsonObject.optInt("err", 0);
        totalPages = jsonObject.optInt("pgc", 0);
        
        if(jsonObject.has("cmm")){
            if(wishes!=null){
                wishes.addAll(WishItem.parseJsonArray(jsonObject.getJSONArray("cmm")));
            }else{
                wishes = WishItem.parseJsonArray(jsonObject.getJSONArray("cmm"));
            }
        }
    }


    @Override
    public void callOnSuccess(Handler handler, Runnable successRunnable) {
        // Reads err, so it belongs after parseResult.
        if(err==0){
            handler.post(successRunnable);
        }
    }


    @Override
    public int getError() {
        // Before any parse err is null, which is reported here as 0.
        return err==null?0:err;
    }


    @Override
    public File getUploadFile() {
        return null;
    }

}
