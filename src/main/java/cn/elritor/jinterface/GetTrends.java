/*
 * Describes the main trend-list request: twelve filters become form pairs, each skipped while
 * null, and parseResult stores the reply's error code, page count, result count, newest timestamp
 * and trends. The request field timestamp and the reply field last_timestamp both use the key t,
 * in opposite directions, so the reply's value is at hand for the next page's request. Repeated
 * parses append to trends rather than replacing it.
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
 * 获取话题列表
 */
public class GetTrends implements JInterface {

    public static String URL = UrlUtil.BASE_URL + "get_trends.php";
    // 用户id，long 类型
    public Long userId = null;
    // 页码，int 类型，默认为1
    public Integer pageNumber = 1;
    // 每页条数，int 类型，默认为20
    public Integer pageSize = 20;
    // 话题类型，0热门 | 1新话题，int 类型，默认为0
    public Integer type = 0;
    // 排序时间间隔，0不限 | 1今日 | 2本周 | 3本月，用户 type==热门 时有效，int 类型，默认为0
    public Integer duration = 0;
    // 消息来源，0不限 | 1网络 | 2附近，用户 type==新话题 时有效，int 类型，默认为0
    public Integer radius = 0;
    // 话题种类，int 类型，默认为0
    public Integer trendType = 0;
    // 是否有图，int 类型，默认为0
    public Integer withImage = 0;
    // 性别：0或null全部，1男，2女
    public Integer sex = 0;
    // 最后一条话题的时间戳，分页时使用
    // NULL表示最初次列表
    public String timestamp = null;
    // 消息来源，默认为nduoa.com
    public String source = "nduoa.com";
    // 版本序号，int 类型，默认为null
    public Integer versionNumber = null;

    public Integer err = null;
    // 总页数
    public Integer totalPages = null;
    // 结果数
    public Integer newsCount = null;
    // 本次请求的最新时间戳
    public String last_timestamp = null;
    // 话题列表
    public List<TrendItem> trends = null;

    /**
     * Response fields start null, so getError reports 0 and the first parseResult creates a new
     * list rather than appending.
     */
    public GetTrends() {
        err = null;
        totalPages = null;
        newsCount = null;
        trends = null;
    }

    @Override
    public String getUrl() {
        return URL;
    }

    @Override
    public List<NameValuePair> getPostParameters() {
        // With the defaults nine pairs go out: pg=1, pgs=20, tp=0, du=0, r=0, ttp=0, wi=0, sex=0
        // and s. The pairs uid, t and vn appear only once userId, timestamp or versionNumber are
        // set.
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        if (userId != null) {
            NameValuePair pair = new BasicNameValuePair("uid", Long.toString(userId));
            postParameters.add(pair);
        }
        if (pageNumber != null) {
            NameValuePair pair = new BasicNameValuePair("pg", Integer.toString(pageNumber));
            postParameters.add(pair);
        }
        if (pageSize != null) {
            NameValuePair pair = new BasicNameValuePair("pgs", Integer.toString(pageSize));
            postParameters.add(pair);
        }
        // type, duration and radius are sent independently; nothing here ties duration or radius
        // to the chosen type.
        if (type != null) {
            NameValuePair pair = new BasicNameValuePair("tp", Integer.toString(type));
            postParameters.add(pair);
        }
        if (duration != null) {
            NameValuePair pair = new BasicNameValuePair("du", Integer.toString(duration));
            postParameters.add(pair);
        }
        if (radius != null) {
            NameValuePair pair = new BasicNameValuePair("r", Integer.toString(radius));
            postParameters.add(pair);
        }
        if (trendType != null) {
            NameValuePair pair = new BasicNameValuePair("ttp", Integer.toString(trendType));
            postParameters.add(pair);
        }
        if (withImage != null) {
            NameValuePair pair = new BasicNameValuePair("wi", Integer.toString(withImage));
            postParameters.add(pair);
        }
        if (sex != null) {
            NameValuePair pair = new BasicNameValuePair("sex", Integer.toString(sex));
            postParameters.add(pair);
        }
        if (timestamp != null) {
            NameValuePair pair = new BasicNameValuePair("t", timestamp);
            postParameters.add(pair);
        }
        if (source != null) {
            NameValuePair pair = new BasicNameValuePair("s", source);
            postParameters.add(pair);
        }
        if (versionNumber != null) {
            NameValuePair pair = new BasicNameValuePair("vn", Integer.toString(versionNumber));
            postParameters.add(pair);
        }
        return postParameters;
    }

    @Override
    public void parseResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        err = jsonObject.optInt("err", 0);
        totalPages = jsonObject.optInt("pgc", 0);
        // nc is the result count; like pgc it becomes 0 when missing, so a zero can mean either an
        // empty result or an absent key.
        newsCount = jsonObject.optInt("nc", 0);
        last_timestamp = jsonObject.optString("t");
        // The list is touched only when the reply has trends; if trends is present but not an
        // array, getJSONArray throws JSONException, which the runner reports as a parse failure.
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
