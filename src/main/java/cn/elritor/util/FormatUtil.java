package cn.elritor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms of dates, distances, ratings, sex and prices as the screens show them.
 */
public class FormatUtil {
	private static final double EARTH_RADIUS = 6371000;

	public static String formatDateTime(Date date) {
		// A new SimpleDateFormat on each call, since one instance is not safe to share between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	public static String formatDateOnly(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * Metres in, text with its unit out: below 1000 whole metres ("850米"), otherwise kilometres
	 * with one decimal ("1.2公里").
	 */
	public static String formatDistance(double metres) {
		// Example: 850.4 gives "850米", 1234 gives "1.2公里".
		if (metres < 1000)
			return Math.round(metres) + "米";
		return String.format(Locale.CHINA, "%.1f公里", metres / 1000);
	}

	/**
	 * Great-circle distance in metres from the user's adjusted position to the point.
	 */
	public static double calcDistance(double latitude, double longitude) {
		// Haversine formula. It measures from UserUtil's position, which is 0,0 until located, so
		// check UserUtil.hasLocated first. One degree of latitude comes to about 111 km.
		double lat1 = Math.toRadians(UserUtil.adjustedLatitude);
		double lat2 = Math.toRadians(latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(longitude - UserUtil.adjustedLongitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}

	public static String formatRank(double rank) {
		// Example: 3.86 gives "3.9".
		return String.format(Locale.CHINA, "%.1f", rank);
	}

	/**
	 * 0 is 男, anything else 女.
	 */
	public static String formatSex(int sex) {
		return sex == 0 ? "男" : "女";
	}

	/**
	 * A price as a whole number, e.g. 35.0 gives "35".
	 */
	public static String format2Int(Number number) {
		// Rounds half up: 35.5 gives "36".
		return String.valueOf(Math.round(number.doubleValue()));
	}
}
