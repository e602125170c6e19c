/*
 * Describes the paged topic-list request for JInterfaceRunner. getPostParameters turns pageNumber
 * and pageSize into form pairs, parseResult fills err, totalPages and topics from the JSON reply,
 * and getError tells the runner whether to report success. Calling parseResult again on the same
 * object appends the new page to topics instead of replacing it, so one instance can gather
 * several pages.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.jinterface.type.TopicItem;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取话题列表接口
 */
public class GetTopicList implements JInterface {

    public static String URL = UrlUtil.BASE_URL + "get_topics.php";

    // request
    // 页码，int 类型，默认为1
    public Integer pageNumber = 1;
    // 每页条数，int 类型，默认为20
    public Integer pageSize = 20;

    // response
    // 错误码，int 类型，0表示成功
    public Integer err = null;
    // 总页数
    public Integer totalPages = null;
    // topic list
    public List<TopicItem> topics = null;

    public GetTopicList(){
        
    }

    @Override
    public String getUrl() {
        return URL;
    }

    @Override
    public List<NameValuePair> getPostParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        // A field set to null is left out of the form; with the defaults the body is pg=1 and
        // pgs=20.
        if (pageNumber != null) {
            NameValuePair pair = new BasicNameValuePair("pg", Integer.toString(pageNumber));
            postParameters.add(pair);
        }
        if (pageSize != null) {
            NameValuePair pair = new BasicNameValuePair("pgs", Integer.toString(pageSize));
            postParameters.add(pair);
        }
        return postParameters;
    }

    @Override
    public void parseResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // optInt falls back to 0 when the key is missing or not numeric, so a reply without err
        // counts as success and one without pgc reports zero pages.
        err = jsonObject.optInt("err", 0);
        totalPages = jsonObject.optInt("pgc", 0);
        
        // 已有列表时追加，便于分页加载
        if(jsonObject.has("topics")){
            if(topics!=null){
                topics.addAll(TopicItem.parseJsonArray(jsonObject.getJSONArray("topics")));
            }else{
                topics = TopicItem.parseJsonArray(jsonObject.getJSONArray("topics"));
            }
        }
    }

    @Override
    public void callOnSuccess(Handler handler, Runnable successRunnable) {
        // Reads err, so it belongs after parseResult; nothing is posted for a nonzero code.
        if(err==0){
            handler.post(successRunnable);
        }
    }

    @Override
    public int getError() {
        return err == null ? 0 : err;
    }

    @Override
    public File getUploadFile() {
        return null;
    }

}
