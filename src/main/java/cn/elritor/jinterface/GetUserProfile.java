/*
 * Describes the profile lookup for one user: the only request pair is tid, taken from userId, and
 * parseResult copies 24 short JSON keys into typed public fields. This reply carries no error
 * code, so getError always returns 0 and callOnSuccess posts unconditionally. Any reply that
 * parses as a JSON object is treated as success.
 */
package cn.elritor.jinterface;

import android.os.Handler;

import cn.elritor.util.JsonUtil;
import cn.elritor.util.UrlUtil;
import cn.elritor.util.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户profile
 */
public class GetUserProfile implements JInterface {

    public static String URL = UrlUtil.BASE_URL + "get_user_profile.php";
    // 要查询的用户id，long 类型，默认为当前用户
    public Long userId = UserUtil.myId;

    // 用户名
    public String username = null;
    // 真实姓名
    public String realname = null;
    // 昵称
    public String nickname = null;
    // 头像 url
    public String icon = null;
    // 性别，int 类型
    public Integer sex = null;
    // 生日，date 类型
    public Date birthday = null;
    // 城市id，int 类型
    public Integer cityId = null;
    // 签名
    public String signature = null;
    // 经度，double 类型
    public Double longitude = null;
    // 电话，string 类型
    public String phone = null;
    // 手机是否验证，bool 类型
    public Boolean phoneVerified = null;
    // 关注数，int 类型
    public Integer focusNum = null;
    // 粉丝数，int 类型
    public Integer fansNum = null;
    // 收藏数，int 类型
    public Integer collectCount = null;
    // 话题数，int 类型
    public Integer trendNum = null;
    // 用户类型，int 类型
    public Integer type = null;
    // 加黑标识，int 类型
    public Integer inBlackList = null;
    // 用户备注，string 类型
    public String remark = null;
    // 用户信息最后修改时间戳
    public String time = null;
    // 是否绑定新浪微博，bool 类型
    public Boolean sinawbBinded = false;
    // 是否绑定腾讯微博，bool 类型
    public Boolean tencentwbBinded = false;
    // 是否绑定百度，bool 类型
    public Boolean baiduBinded = false;
    // 是否绑定人人，bool 类型
    public Boolean renrenBinded = false;
    // 是否允许同步到微博
    public Integer autoSync = null;

    @Override
    public String getUrl() {
        return URL;
    }

    @Override
    public List<NameValuePair> getPostParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        // userId takes UserUtil.myId when the object is built, not when the request is sent; if
        // that value is null, no tid pair is sent.
        if (userId != null) {
            NameValuePair pair = new BasicNameValuePair("tid", Long.toString(userId));
            postParameters.add(pair);
        }
        return postParameters;
    }

    @Override
    public void parseResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // optString gives an empty string for missing text keys, so these String fields are never
        // null after parsing.
        username = jsonObject.optString("un");
        realname = jsonObject.optString("rn");
        nickname = jsonObject.optString("nn");
        icon = jsonObject.optString("ick");
        sex = jsonObject.optInt("sex", 0);
        birthday = JsonUtil.optDate(jsonObject, "btd");
        cityId = jsonObject.optInt("cid", 0);
        signature = jsonObject.optString("s");
        // Longitude becomes 0.0 when lo is absent, the same as a real zero.
        longitude = jsonObject.optDouble("lo", 0);
        phone = jsonObject.optString("ph");
        // Here the fallback is 1, so a reply without pv marks the phone verified, and any value
        // other than 1 means not verified.
        phoneVerified = (jsonObject.optInt("pv", 1) == 1);
        focusNum = jsonObject.optInt("fn", 0);
        fansNum = jsonObject.optInt("fcn", 0);
        collectCount = jsonObject.optInt("cc", 0);
        trendNum = jsonObject.optInt("tn", 0);
        type = jsonObject.optInt("tp", 0);
        inBlackList = jsonObject.optInt("ib", 0);
        remark = jsonObject.optString("rmk");
        time = jsonObject.optString("t");
        // Each binding flag is true only for the value 1; missing keys and other numbers give
        // false, e.g. sb=2 gives false.
        sinawbBinded = (jsonObject.optInt("sb", 0) == 1);
        tencentwbBinded = (jsonObject.optInt("tb", 0) == 1);
        baiduBinded = (jsonObject.optInt("bb", 0) == 1);
        renrenBinded = (jsonObject.optInt("rb", 0) == 1);
        autoSync = jsonObject.optInt("as", 0);
    }

    @Override
    public void callOnSuccess(Handler handler, Runnable successRunnable) {
        // Posts successRunnable without a check, in line with getError's constant 0.
        handler.post(successRunnable);
    }

    @Override
    public int getError() {
        return 0;
    }

    @Override
    public File getUploadFile() {
        return null;
    }

}
