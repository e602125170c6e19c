/*
 * Maps a birth month and day to an index into ASTRO_NAME_ARRAY, and a Date to that sign's name.
 */
package cn.elritor.util;

import java.util.Date;

/**
 * 星座。下标也是请求里的星座编号。
 */
public class AstroUtil {
	public static final String[] ASTRO_NAME_ARRAY = { "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };

	// 每个月里新星座开始的日子：1月20日水瓶座，2月19日双鱼座，3月21日白羊座……
	private static final int[] START_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * @param month 1-12
	 * @param day 1-31
	 * @return 星座下标
	 */
	public static int getAstro(int month, int day) {
		// From the month's start day on, the later sign applies. March 21 reaches START_DAYS[2] =
		// 21 and gives (3+9)%12 = 0, 白羊座. March 20 gives (3+8)%12 = 11, 双鱼座.
		if (day >= START_DAYS[month - 1]) {
			return (month + 9) % 12;
		}
		return (month + 8) % 12;
	}

	public static String getAstroName(Date birthday) {
		// getMonth is zero-based, hence the +1.
		return ASTRO_NAME_ARRAY[getAstro(birthday.getMonth() + 1, birthday.getDate())];
	}
}
