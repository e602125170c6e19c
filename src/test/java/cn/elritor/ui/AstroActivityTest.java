/*
 * Tests AstroActivity, which lists a sign's comments page by page, opened by sign id, from the
 * start menu or from an astro trend row. open() only creates the screen and waits until its
 * adapter stops loading. shows() scans the adapter's items for a comment's text. post() writes a
 * comment onto a sign directly with a Comment request, using the sign index as target id. Tests
 * that post log in first, and each test checks the title text and the adapter's items.
 */
package cn.elritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.elritor.R;
import cn.elritor.TestServer;
import cn.elritor.jinterface.Comment;
import cn.elritor.jinterface.GetTrends;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.util.AstroUtil;
import cn.elritor.util.TrendUtil;
import cn.elritor.util.UserUtil;

/**
 * The astro screen: a sign's comments, paged, from the start menu or an astro trend. Screens are
 * only created, not laid out (see TopicScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AstroActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.startApp();
	}

	private static AstroActivity open(Intent intent) {
		// The activity is created but never started or resumed. The first page arrives through the
		// adapter, and the test waits on its loading flag.
		AstroActivity astro = Robolectric.buildActivity(AstroActivity.class, intent).create().get();
		TestServer.waitFor(() -> !astro.adapter.loading);
		return astro;
	}

	private static Intent astroIntent(long astro) {
		return new Intent(RuntimeEnvironment.getApplication(), AstroActivity.class)
				.putExtra("cn.elritor.astro.target.id", astro);
	}

	private static String title(Activity astro) {
		return ((TextView) astro.findViewById(R.id.astro_tab_text)).getText().toString();
	}

	private static boolean shows(AstroActivity astro, String content) {
		for (int i = 0; i < astro.adapter.getCount(); i++) {
			Object item = astro.adapter.getItem(i);
			// Null items are skipped, so rows without a TrendItem don't fail the cast.
			if (item != null && content.equals(((TrendItem) item).content))
				return true;
		}
		return false;
	}

	private static void post(long astro, String content) {
		Comment comment = new Comment();
		comment.type = 200;
		comment.targetType = 4;
		comment.targetId = astro;
		comment.content = content;
		assertTrue(JInterfaceUtil.runInterface(null, comment));
	}

	@Test
	public void theStartMenuOpensTheUsersSign() {
		TestServer.login("zhangsan", "123456");
		// A comment on the user's own sign gives the screen opened from the menu something to
		// show.
		post(UserUtil.myAstro, "我的星座");
		Activity host = Robolectric.buildActivity(TopicListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class)).create().get();

		host.findViewById(R.id.start_astro).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the icon's animation
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AstroActivity.class.getName(), intent.getComponent().getClassName());
		AstroActivity astro = open(intent);
		// The title is the entry at index myAstro in ASTRO_NAME_ARRAY, the user's own sign.
		assertEquals(AstroUtil.ASTRO_NAME_ARRAY[UserUtil.myAstro], title(astro));
		assertTrue(shows(astro, "我的星座"));
	}

	@Test
	public void anAstroTrendOpensItsSignEvenTheFirst() {
		TestServer.login("sunqi_99", "123456");
		// Posting on sign 0 checks that a trend with target id 0 still opens its sign.
		post(0, "白羊座你好");
		GetTrends own = new GetTrends();
		own.type = 3;
		assertTrue(JInterfaceUtil.runInterface(null, own));
		TrendItem astroTrend = null;
		// Picks the astro trend with the posted text out of the user's own trends, fetched with
		// type 3.
		for (TrendItem item : own.trends)
			if (item.targetType == TrendUtil.ASTRO_TARGET && item.content.equals("白羊座你好"))
				astroTrend = item;
		// The host shows sign 4, so a title of sign 0 on the new screen proves the sign comes from
		// the trend.
		AstroActivity host = open(astroIntent(4));
		View row = TrendUtil.createTrendItemView(host, new Handler(), host.getLayoutInflater(), astroTrend, 0, 1,
				true, false, true);

		row.findViewById(R.id.target_text).performClick();
		AstroActivity astro = open(shadowOf(host).getNextStartedActivity());
		assertEquals("白羊座", title(astro));
		assertTrue(shows(astro, "白羊座你好"));
	}

	@Test
	public void theSignCanBeSwitched() {
		AstroActivity astro = open(astroIntent(0));
		assertTrue(shows(astro, "白羊座这周运势不错，适合出门走走。"));
		ViewGroup signs = (ViewGroup) astro.findViewById(R.id.astro_select_layout);

		astro.findViewById(R.id.select_btn).performClick();
		assertEquals(View.VISIBLE, signs.getVisibility());
		// Child 4 of the selector is the sign titled 狮子座. Choosing it hides the selector and loads
		// that sign, so the test waits again before checking.
		signs.getChildAt(4).performClick();
		assertEquals(View.GONE, signs.getVisibility());
		TestServer.waitFor(() -> !astro.adapter.loading);
		assertEquals("狮子座", title(astro));
		assertTrue(shows(astro, "狮子座今天心情大好"));
		assertFalse(shows(astro, "白羊座这周运势不错，适合出门走走。"));
	}

	@Test
	public void theLoadMoreRowLoadsTheSecondPage() {
		TestServer.login("lisi_01", "123456");
		// 21 comments, one more than the 20 a page holds, so the oldest, 第1条, lands on the second
		// page.
		for (int i = 1; i <= 21; i++)
			post(11, "第" + i + "条");
		AstroActivity astro = open(astroIntent(11));
		assertEquals(21, astro.adapter.getCount()); // 20 and the load-more row
		assertFalse(shows(astro, "第1条"));

		ListView list = (ListView) astro.findViewById(R.id.listview);
		// Position 20 is the load-more row. Clicking it loads the next page, and afterwards the
		// oldest comment is shown.
		list.performItemClick(astro.adapter.getView(20, null, list), 20, 20);
		TestServer.waitFor(() -> !astro.adapter.loading);
		assertEquals(21, astro.adapter.getCount());
		assertTrue(shows(astro, "第1条"));
	}
}
