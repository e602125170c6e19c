/*
 * Checks that UserUtil's static account and setting fields come back after saving and a fresh
 * init, that a cleared trend map setting returns to its default, and that logout wipes the account
 * so init restores logged-out values.
 */
package cn.elritor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserUtilTest {

	@Test
	public void savedUserAndSettingsAreLoadedBack() {
		Context context = RuntimeEnvironment.getApplication();
		UserUtil.init(context);
		UserUtil.myId = 12;
		UserUtil.myNickName = "小明";
		UserUtil.mySessionKey = "abc";
		UserUtil.mySex = 1;
		UserUtil.myCity = 7;
		UserUtil.myBirthday = new Date(90, 6, 23);
		UserUtil.sinawbBinded = true;
		UserUtil.autoSync = 0x41;
		UserUtil.saveMyUserInfo();
		UserUtil.trendType = 3;
		UserUtil.trendSaveFilter = true;
		UserUtil.saveTrendFilter();
		UserUtil.trendMapPlayDuration = 5000;
		UserUtil.saveTrendMapSetting();
		// Clearing right after saving means init must yield the default 3000, not the 5000 just
		// saved.
		UserUtil.clearTrendMapSetting();

		// The fields are spoiled first, so the asserts below prove init reloaded them from
		// storage.
		UserUtil.myId = -1;
		UserUtil.myNickName = null;
		UserUtil.init(context);

		assertEquals(12, UserUtil.myId);
		assertEquals("小明", UserUtil.myNickName);
		assertEquals("abc", UserUtil.mySessionKey);
		assertEquals(1, UserUtil.mySex);
		assertEquals("深圳", UserUtil.getMyCityName());
		assertEquals(new Date(90, 6, 23), UserUtil.myBirthday);
		// myAstro is never assigned here, so it comes from the stored birthday, 23 July.
		assertEquals("狮子座", AstroUtil.ASTRO_NAME_ARRAY[UserUtil.myAstro]);
		assertTrue(UserUtil.sinawbBinded);
		assertEquals(0x41, UserUtil.autoSync);
		assertEquals(3, UserUtil.trendType);
		assertTrue(UserUtil.trendSaveFilter);
		// a cleared setting comes back as its default
		assertEquals(3000, UserUtil.trendMapPlayDuration);

		UserUtil.logout();
		UserUtil.init(context);
		assertEquals(-1, UserUtil.myId);
		assertFalse(UserUtil.sinawbBinded);
		// no birthday: the first sign, not the last user's
		assertEquals(0, UserUtil.myAstro);
	}
}
