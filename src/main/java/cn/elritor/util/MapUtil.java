package cn.elritor.util;

import com.baidu.mapapi.BMapManager;

/**
 * The app-wide map manager; it stays null until the app's start creates it.
 */
public class MapUtil {
	/**
	 * Readers must allow for null until the app's start sets it.
	 */
	public static BMapManager baiduMapMan;
}
