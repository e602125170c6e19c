/*
 * Opens the plaza list from the home screen's start menu, checks that rows are ordered by distance
 * and page with a load-more row, and opens plaza detail screens by id to check their fields, tabs,
 * comments and collecting. setUp fixes a location so distances are predictable. openDetail waits
 * until the comment adapter exists, has stopped loading and the comment list is non-null, so tests
 * can read detail.getComment and commentAdapter directly. Comment seeding, posting and paging
 * reuse helpers from RestaurantScreensTest.
 */
package cn.elritor.ui;

import static cn.elritor.ui.RestaurantScreensTest.loadSecondPageThenPost;
import static cn.elritor.ui.RestaurantScreensTest.postComment;
import static cn.elritor.ui.RestaurantScreensTest.postComments;
import static cn.elritor.ui.RestaurantScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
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
import cn.elritor.jinterface.type.PlazaItem;
import cn.elritor.listadapter.PlazaListAdapter;
import cn.elritor.util.UserUtil;

/** The plaza list (start menu) and PlazaDetailActivity, against the stand-in server with a location fix. */
@RunWith(RobolectricTestRunner.class)
public class PlazaScreensTest {

	@Before
	public void setUp() throws Exception {
		TestServer.startApp();
		UserUtil.adjustedLatitude = 39.9151;
		UserUtil.adjustedLongitude = 116.4039;
	}

	@Test
	public void startMenuOpensThePlazaListAndARowOpensThePlaza() {
		Activity home = TestServer.setup(Robolectric.buildActivity(RestaurantListActivity.class)).get();
		// The content frame's last child is the start button, since it is brought to the front.
		ViewGroup frame = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		frame.getChildAt(frame.getChildCount() - 1).performClick(); // the start button, brought to the front
		// Moves the main looper clock ahead 500 ms so posts delayed by the click run before the
		// menu entry is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		home.findViewById(R.id.start_plaza).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(PlazaListActivity.class.getName(), intent.getComponent().getClassName());

		PlazaListActivity list = TestServer.setup(Robolectric.buildActivity(PlazaListActivity.class, intent)).get();
		ListView listview = (ListView) list.findViewById(R.id.plaza_listview);
		ListAdapter adapter = listview.getAdapter();
		TestServer.waitFor(() -> adapter.getCount() == 21); // 20 plazas and the load-more row
		// Checks each neighbouring pair of the first 20 rows, so distances never decrease down the
		// list.
		for (int i = 1; i < 20; i++)
			assertTrue(((PlazaItem) adapter.getItem(i - 1)).distance <= ((PlazaItem) adapter.getItem(i)).distance);
		listview.performItemClick(adapter.getView(20, null, listview), 20, -1);
		TestServer.waitFor(() -> adapter.getCount() == 22); // all 22 plazas, no more pages
		RestaurantScreensTest.assertLoadFailedRow(listview, ((PlazaListAdapter) adapter).afterLoadFailedRunnable);
		PlazaItem first = (PlazaItem) adapter.getItem(0);
		View row = adapter.getView(0, null, listview);
		assertEquals(first.shopName, ((TextView) row.findViewById(R.id.location_item_label)).getText().toString());
		// Clicking the first row with its plaza id must start the detail screen for that plaza.
		listview.performItemClick(row, 0, first.id);
		PlazaDetailActivity detail = TestServer.setup(Robolectric.buildActivity(PlazaDetailActivity.class,
				shadowOf(list).getNextStartedActivity())).get();
		TestServer.waitFor(() -> first.shopName.equals(text(detail, R.id.title_text)));
	}

	@Test
	public void plazaWithDetailRowsShowsTheirTabAndSwitchesToComments() {
		PlazaDetailActivity detail = openDetail(1);
		assertEquals("朝阳购物广场", text(detail, R.id.title_text));
		assertEquals("人均: 150", text(detail, R.id.price_text));
		assertEquals("地址: 海淀区中关村大街1号", text(detail, R.id.address_text));
		assertEquals("电话: 010-58000001", text(detail, R.id.phone_item_text));
		// A plaza with detail rows hides the SMS button and shows the tab bar.
		assertEquals(View.GONE, detail.findViewById(R.id.send_sms_btn).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tab_btn_layout).getVisibility());
		ListView recommend = (ListView) detail.findViewById(R.id.recommend_listview);
		ListView comments = (ListView) detail.findViewById(R.id.comment_listview);
		assertEquals(1, recommend.getAdapter().getCount());
		assertEquals(View.GONE, comments.getVisibility());
		// The detail tab swaps the lists and grays the recommend button's text.
		detail.findViewById(R.id.detail_btn).performClick();
		assertEquals(View.VISIBLE, comments.getVisibility());
		assertEquals(View.GONE, recommend.getVisibility());
		assertEquals(detail.getResources().getColor(R.color.text_gray),
				((Button) detail.findViewById(R.id.recommend_btn)).getCurrentTextColor());
		assertTrue(detail.getComment.comments.stream().anyMatch(c -> "打折力度挺大".equals(c.content)));
	}

	@Test
	public void loadMoreRowLoadsTheSecondPageAndAPostReloadsTheFirst() {
		TestServer.newUser("place");
		// Seeds comments on plaza 21 through the shared helper, so the first page holds only 20 of
		// them.
		postComments(14, 0, 21, 21);
		PlazaDetailActivity detail = openDetail(21);
		assertEquals(20, detail.getComment.comments.size());
		loadSecondPageThenPost(detail, detail.getComment, detail.commentAdapter);
	}

	@Test
	public void postedCommentShowsInTheList() {
		TestServer.newUser("place");
		PlazaDetailActivity detail = openDetail(22);
		postComment(detail, "周末人很多");
		// Waits both for the one comment and for the adapter to finish reloading, so the row read
		// below is current.
		TestServer.waitFor(() -> detail.getComment.comments.size() == 1 && !detail.commentAdapter.loading);
		// The new comment is read at position 1 of the list's adapter, after the row that comes
		// before it.
		View row = ((ListView) detail.findViewById(R.id.comment_listview)).getAdapter().getView(1, null, null);
		assertEquals("周末人很多", ((TextView) row.findViewById(R.id.content_text)).getText().toString());
	}

	@Test
	public void collectButtonCollectsThePlaza() {
		TestServer.newUser("place");
		PlazaDetailActivity detail = openDetail(20);
		detail.findViewById(R.id.collect_btn).performClick();
		TestServer.waitFor(() -> "已藏".equals(text(detail, R.id.collect_btn)));
		// A fresh user on plaza 20 must raise the count to exactly 1.
		assertEquals("收藏: 1", text(detail, R.id.collect_count_text));
		// A newly opened screen must report the plaza as collected, so the state comes from the
		// server.
		assertTrue(openDetail(20).getCollected());
	}

	private static PlazaDetailActivity openDetail(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlazaDetailActivity.class)
				.putExtra("cn.elritor.plaza.id", id);
		PlazaDetailActivity detail = TestServer.setup(Robolectric.buildActivity(PlazaDetailActivity.class, intent)).get();
		// All three conditions must hold before the caller reads the comment fields; checking the
		// adapter for null first avoids a NullPointerException while the screen is still loading.
		TestServer.waitFor(() -> detail.commentAdapter != null && !detail.commentAdapter.loading
				&& detail.getComment.comments != null);
		return detail;
	}
}
