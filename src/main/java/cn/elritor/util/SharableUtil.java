package cn.elritor.util;

/**
 * Pieces of share text: the author prefix, the closing line and the map link.
 */
public class SharableUtil {
	private static final String APP_URL = "http://app.example";
	private static final String SHARE_URL = "http://share.example/";

	/**
	 * The author's name, put straight before the action ("…说: "); null gives "".
	 */
	public static String getSharableUsername(String name) {
		return StringUtils.trimToEmpty(name);
	}

	/**
	 * The closing line with the app's name and download link.
	 */
	public static String getShareAppendix(String packageName) {
		// The link follows the space that ends the closing line.
		return getShareAppendixWithoutUrl(packageName) + APP_URL;
	}

	/**
	 * The closing line without the link, for texts that already carry a map link. It reads the same
	 * for every package.
	 */
	public static String getShareAppendixWithoutUrl(String packageName) {
		return "来自:本地生活 ";
	}

	public static String getShareKeyUrl(String shareKey) {
		// SHARE_URL ends with "/", so the key is appended as it is, without encoding.
		return SHARE_URL + shareKey;
	}

	public static boolean isWeiboPackage(String packageName) {
		// An exact, case-sensitive match on the two package names.
		return "com.sina.weibo".equals(packageName) || "com.tencent.WBlog".equals(packageName);
	}
}
