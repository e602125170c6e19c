/*
 * Holds the signed-in user's profile, location, trend filter and trend map settings in static
 * fields. These are persisted in the private "user" SharedPreferences. init must run first,
 * because it sets prefs and loads the stored fields, and every save and clear method writes
 * through prefs. saveMyUserInfo, logout and init use the same profile keys and the same defaults.
 * The trend filter and the map settings are saved and cleared as separate groups of keys.
 */
package cn.elritor.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elritor.R;

import java.util.Date;

/**
 * 当前用户、位置和保存的设置。用户信息、动态筛选和地图设置存在 SharedPreferences 里，
 * 程序启动时由 init 读回。
 */
public class UserUtil {
	// 当前用户；-1 表示没有登录
	public static long myId = -1;
	public static String myName = null;
	public static String myNickName = null;
	public static String mySessionKey = null;
	// 0 男，其他 女
	public static int mySex = 0;
	/**
	 * City code, default 2; getMyCityName looks its name up through CityUtil.
	 */
	public static int myCity = 2;
	public static Date myBirthday = null;
	// 由 myBirthday 算出，是 AstroUtil.ASTRO_NAME_ARRAY 的下标
	public static int myAstro = 0;
	public static String myPhone = null;
	public static String myImageKey = null;
	public static boolean phoneVerified = false;
	public static boolean sinawbBinded = false;
	public static boolean tencentwbBinded = false;
	public static boolean renrenBinded = false;
	public static int autoSync = 0;
	// 验证码发送的时间（毫秒），0 或以下表示没有待验证的验证码
	public static long lastPhoneVerifyTime = 0;

	/**
	 * deviceId, the adjusted position and address are never written to prefs, so they start as
	 * null or 0 in each new process.
	 */
	public static String deviceId = null;

	// 服务器校正后的经纬度，0 表示还没有定位
	public static double adjustedLatitude = 0;
	public static double adjustedLongitude = 0;
	public static Address address = null;

	// 动态筛选
	public static int trendType = 0;
	public static int trendRadius = 0;
	public static int trendSex = 0;
	public static int trendDuration = 0;
	public static boolean trendSaveFilter = false;

	// 动态地图设置
	public static int trendMapPlayDuration = 3000;
	public static int trendMapType = 0;
	public static boolean trendMapWithImage = false;
	public static boolean trendMapSaveSetting = false;

	/**
	 * Set only by init.
	 */
	private static SharedPreferences prefs = null;

	/**
	 * 所在地址，随请求一起发送。
	 */
	public static class Address {
		public String city;
		public String district;
		public String province;
		public String street;
		public String streetNumber;
	}

	/**
	 * 程序启动时调用：读回保存的用户信息、动态筛选和地图设置。
	 */
	public static void init(Context context) {
		prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		myId = prefs.getLong("myId", -1);
		myName = prefs.getString("myName", null);
		myNickName = prefs.getString("myNickName", null);
		mySessionKey = prefs.getString("mySessionKey", null);
		mySex = prefs.getInt("mySex", 0);
		myCity = prefs.getInt("myCity", 2);
		// Long.MIN_VALUE marks "no birthday", matching what saveMyUserInfo writes for null.
		long birthday = prefs.getLong("myBirthday", Long.MIN_VALUE);
		myBirthday = birthday == Long.MIN_VALUE ? null : new Date(birthday);
		myPhone = prefs.getString("myPhone", null);
		myImageKey = prefs.getString("myImageKey", null);
		phoneVerified = prefs.getBoolean("phoneVerified", false);
		sinawbBinded = prefs.getBoolean("sinawbBinded", false);
		tencentwbBinded = prefs.getBoolean("tencentwbBinded", false);
		renrenBinded = prefs.getBoolean("renrenBinded", false);
		autoSync = prefs.getInt("autoSync", 0);
		lastPhoneVerifyTime = prefs.getLong("lastPhoneVerifyTime", 0);
		// myAstro is never stored; it is recomputed here from the birthday just loaded.
		updateAstro();

		// The filter keys are read whatever trendSaveFilter holds.
		trendType = prefs.getInt("trendType", 0);
		trendSex = prefs.getInt("trendSex", 0);
		trendRadius = prefs.getInt("trendRadius", 0);
		trendDuration = prefs.getInt("trendDuration", 0);
		trendSaveFilter = prefs.getBoolean("trendSaveFilter", false);

		trendMapPlayDuration = prefs.getInt("trendMapPlayDuration", 3000);
		trendMapType = prefs.getInt("trendMapType", 0);
		trendMapWithImage = prefs.getBoolean("trendMapWithImage", false);
		trendMapSaveSetting = prefs.getBoolean("trendMapSaveSetting", false);
	}

	public static void saveMyUserInfo() {
		// Refreshes myAstro so it matches the birthday being written, even though myAstro itself
		// is not saved.
		updateAstro();
		// commit writes synchronously on the calling thread.
		prefs.edit().putLong("myId", myId).putString("myName", myName)
				.putString("myNickName", myNickName).putString("mySessionKey", mySessionKey)
				.putInt("mySex", mySex).putInt("myCity", myCity)
				.putLong("myBirthday", myBirthday == null ? Long.MIN_VALUE : myBirthday.getTime())
				.putString("myPhone", myPhone).putString("myImageKey", myImageKey)
				.putBoolean("phoneVerified", phoneVerified).putBoolean("sinawbBinded", sinawbBinded)
				.putBoolean("tencentwbBinded", tencentwbBinded)
				.putBoolean("renrenBinded", renrenBinded).putInt("autoSync", autoSync)
				.putLong("lastPhoneVerifyTime", lastPhoneVerifyTime).commit();
	}

	public static void saveMyImageInfo() {
		// Only myImageKey is written; the other profile keys keep their last saved values.
		prefs.edit().putString("myImageKey", myImageKey).commit();
	}

	/**
	 * 只在本机注销：清掉会话和用户信息。
	 */
	public static void logout() {
		// Resets each profile field to the default init uses, then saves, which overwrites the
		// stored profile. Trend settings, location and deviceId are left as they are.
		myId = -1;
		myName = null;
		myNickName = null;
		mySessionKey = null;
		mySex = 0;
		myCity = 2;
		myBirthday = null;
		myPhone = null;
		myImageKey = null;
		phoneVerified = false;
		sinawbBinded = false;
		tencentwbBinded = false;
		renrenBinded = false;
		autoSync = 0;
		lastPhoneVerifyTime = 0;
		saveMyUserInfo();
	}

	/**
	 * 只能是字母、数字、下划线和中文汉字，2 到 16 个字。
	 */
	public static boolean isValidUsername(String name) {
		return name != null && name.matches("[A-Za-z0-9_\u4e00-\u9fa5]{2,16}");
	}

	public static String getMyCityName() {
		return CityUtil.CITY_NAMES[CityUtil.getCityIndex(myCity)];
	}

	public static int getAge() {
		// 0 when no birthday is set.
		return myBirthday == null ? 0 : DateUtil.calcAge(myBirthday);
	}

	public static int getDefaultHeadResource(int sex) {
		// Uses the same rule as mySex: 0 is male, anything else female.
		return sex == 0 ? R.drawable.boy_head : R.drawable.girl_head;
	}

	/**
	 * 关注/粉丝列表的分组名。group 0 是通讯录好友，1 是互相关注；
	 * 2 在粉丝列表（listType 0）里是还没关注的粉丝，在关注列表里是单向关注。
	 */
	public static String getGroupText(int group, int listType) {
		if (group == 0) {
			return "通讯录好友";
		} else if (group == 1) {
			return "互相关注";
		}
		// Any group other than 0 or 1 lands here. Group 2 with listType 0 gives 未关注的粉丝; with any
		// other listType it gives 单向关注.
		return listType == 0 ? "未关注的粉丝" : "单向关注";
	}

	public static boolean hasLocated() {
		// A position with either coordinate exactly 0 counts as not located.
		return adjustedLatitude != 0 && adjustedLongitude != 0;
	}

	public static void saveTrendFilter() {
		prefs.edit().putInt("trendType", trendType).putInt("trendSex", trendSex)
				.putInt("trendRadius", trendRadius).putInt("trendDuration", trendDuration)
				.putBoolean("trendSaveFilter", trendSaveFilter).commit();
	}

	public static void clearTrendFilter() {
		// With the keys removed, the next init falls back to 0 and false.
		prefs.edit().remove("trendType").remove("trendSex").remove("trendRadius")
				.remove("trendDuration").remove("trendSaveFilter").commit();
	}

	public static void saveTrendMapSetting() {
		prefs.edit().putInt("trendMapPlayDuration", trendMapPlayDuration)
				.putInt("trendMapType", trendMapType)
				.putBoolean("trendMapWithImage", trendMapWithImage)
				.putBoolean("trendMapSaveSetting", trendMapSaveSetting).commit();
	}

	public static void clearTrendMapSetting() {
		// With the keys removed, the next init falls back to 3000, 0 and false.
		prefs.edit().remove("trendMapPlayDuration").remove("trendMapType")
				.remove("trendMapWithImage").remove("trendMapSaveSetting").commit();
	}

	private static void updateAstro() {
		// Uses Date's local-time getters, and getMonth is zero-based. With no birthday, myAstro is
		// 0, which is 白羊座.
		myAstro = myBirthday == null ? 0 : AstroUtil.getAstro(myBirthday.getMonth() + 1, myBirthday.getDate());
	}
}
