/*
 * Checks FormatUtil's distance and date text and AstroUtil's sign lookup; distances are measured
 * from the user position held in UserUtil's static fields.
 */
package cn.elritor.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class FormatUtilTest {

	@Test
	public void distancesFromTheUserAreShownWithTheirUnit() {
		// calcDistance reads these shared static fields, so they must be set before it runs.
		UserUtil.adjustedLatitude = 39.9;
		UserUtil.adjustedLongitude = 116.4;
		// 0.001 degree of latitude is about 111 m; 0.01 about 1.1 km.
		assertEquals("111米", FormatUtil.formatDistance(FormatUtil.calcDistance(39.901, 116.4)));
		assertEquals("1.1公里", FormatUtil.formatDistance(FormatUtil.calcDistance(39.91, 116.4)));
		assertEquals("850米", FormatUtil.formatDistance(850.0));
	}

	@Test
	public void datesAreShownAsDayAndTime() {
		// Date counts years from 1900 and months from 0, so 112, 6 is July 2012.
		Date date = new Date(112, 6, 16, 8, 5);
		assertEquals("2012-07-16 08:05", FormatUtil.formatDateTime(date));
		assertEquals("2012-07-16", FormatUtil.formatDateOnly(date));
		assertEquals("35", FormatUtil.format2Int(35.0));
	}

	@Test
	public void aBirthdayOnASignsEdgeGetsTheRightSign() {
		// As EditUserInfoActivity looks it up: 0-based month plus 1.
		assertEquals("双鱼座", AstroUtil.ASTRO_NAME_ARRAY[AstroUtil.getAstro(2 + 1, 20)]);
		assertEquals("白羊座", AstroUtil.ASTRO_NAME_ARRAY[AstroUtil.getAstro(2 + 1, 21)]);
		assertEquals("射手座", AstroUtil.getAstroName(new Date(90, 11, 21)));
		assertEquals("摩羯座", AstroUtil.getAstroName(new Date(90, 11, 22)));
		assertEquals("摩羯座", AstroUtil.getAstroName(new Date(91, 0, 19)));
	}
}
