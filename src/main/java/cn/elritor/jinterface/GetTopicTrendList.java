/*
 * Describes the request for trends under one topic. getPostParameters turns the public request
 * fields into form pairs, and parseResult copies the reply's error code, page count, timestamp and
 * trend array into the response fields. Each parseResult call on the same instance appends to
 * trends, so paging by raising pageNumber collects every page in one list.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取主题下的话题
 */
public class GetTopicTrendList implements JInterface {

    public static String URL = UrlUtil.BASE_URL + "get_topic_trends.php";

    // request
    // 页码，int 类型，默认为1
    public Integer pageNumber = 1;
    // 每页条数，int 类型，默认为20
    public Integer pageSize = 20;
    // 主题id，long 类型
    public Long topicId = null;

    // response
    // 错误码，int 类型，0表示成功
    public Integer err = null;
    // 总页数
    public Integer totalPages = null;
    // 本次请求的最新时间戳
    public String last_timestamp = null;
    public List<TrendItem> trends = null;
    /**
     * These two are request fields: timestamp is sent as t and withPicture as p, and both are
     * omitted while null, unlike the page fields, which have defaults.
     */
    public String timestamp = null;
    public Integer withPicture = null;

    public GetTopicTrendList(){
        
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
        // The pair order is fixed: pg and pgs, then t, p and to only if set, so a default instance
        // with topicId 12 sends pg=1, pgs=20, to=12.
        if (timestamp != null) {
            NameValuePair pair = new BasicNameValuePair("t", timestamp);
            postParameters.add(pair);
        }
        if (withPicture != null) {
            NameValuePair pair = new BasicNameValuePair("p", Integer.toString(withPicture));
            postParameters.add(pair);
        }
        if (topicId != null) {
            NameValuePair pair = new BasicNameValuePair("to", Long.toString(topicId));
            postParameters.add(pair);
        }

        return postParameters;
    }

    @Override
    public void parseResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);

        err = jsonObject.optInt("err", 0);
        totalPages = jsonObject.optInt("pgc", 0);
        // optString yields an empty string, not null, when t is absent, so last_timestamp is
        // non-null after any parse.
        last_timestamp = jsonObject.optString("t");
        
        if(jsonObject.has("trends")){
            if(trends!=null){
                trends.addAll(TrendItem.parseJsonArray(jsonObject.getJSONArray("trends")));
            }else{
                trends = TrendItem.parseJsonArray(jsonObject.getJSONArray("trends"));
            }
        }
    }

    @Override
    public void callOnSuccess(Handler handler, Runnable successRunnable) {
        if(err.intValue()==0){
            handler.post(successRunnable);
        }
    }

    @Override
    public int getError() {
        return err==null?0:err;
    }

    @Override
    public File getUploadFile() {
        return null;
    }

}
