/*
 * Reads the server's Unix-second timestamps out of JSON objects as Dates.
 */
package cn.elritor.util;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * 读取时间字段。服务器的时间是 Unix 秒（数字或数字字符串）；字段不存在或格式不对时返回 null。
	 */
	public static Date optDate(JSONObject obj, String key) throws JSONException {
		try {
			// Seconds times 1000 gives Date's milliseconds, so 86400 is one day after the epoch. A
			// missing key or non-integer text returns null.
			return new Date(Long.parseLong(obj.getString(key).trim()) * 1000L);
		} catch (JSONException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
