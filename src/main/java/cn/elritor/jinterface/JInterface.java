package cn.elritor.jinterface;

import android.os.Handler;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * 接口基类
 */
public interface JInterface {

    /**
     * 获取url
     */
    public String getUrl();

    /**
     * 获取上传时的key-value值
     */
    public List<NameValuePair> getPostParameters();

    /**
     * 处理结果
     */
    public void parseResult(String result) throws JSONException;

    /**
     * 执行回调
     */
    public void callOnSuccess(Handler handler, Runnable successRunnable);

    /**
     * 返回错误码
     */
    public int getError();

    /**
     * 获取上传文件
     */
    public File getUploadFile();
}
