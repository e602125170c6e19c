/*
 * Computes a person's age in whole years from a birthday to the current time.
 */
package cn.elritor.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * 由生日算出到今天的周岁。
	 */
	public static int calcAge(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year comes off while today's day-of-year is still before the birth day-of-year.
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return age;
	}
}
