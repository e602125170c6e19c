/*
 * Tests the restaurant list and detail screens under Robolectric, with TestServer and a fixed
 * location. The list tests open a tab through openTab, then wait on its RestaurantListAdapter's
 * loading flag before they read items. items leaves out rows without an item, such as the
 * load-more row. Detail tests open a restaurant through openDetail, which waits for both the trend
 * adapter and the fetched comments. Comments are posted through CreateTrendActivity, and its
 * result is handed back by hand. The static helpers assertLoadFailedRow, postComment,
 * loadSecondPageThenPost, postComments and text can also be called from other test classes in the
 * package.
 */
package cn.elritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.elritor.R;
import cn.elritor.TestServer;
import cn.elritor.jinterface.Comment;
import cn.elritor.jinterface.GetComment;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.RestaurantItem;
import cn.elritor.listadapter.DetailTrendAdapter;
import cn.elritor.listadapter.RestaurantListAdapter;
import cn.elritor.listadapter.SearchRestaurantListAdapter;
import cn.elritor.util.UserUtil;

/** RestaurantListActivity and RestaurantDetailActivity, against the stand-in server with a location fix. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantScreensTest {

	@Before
	public void setUp() throws Exception {
		// The fix is set before each test because the list screen closes when the latitude is 0,
		// as listRefusesToOpenWithoutALocationFix shows.
		TestServer.startApp();
		UserUtil.adjustedLatitude = 39.9151;
		UserUtil.adjustedLongitude = 116.4039;
	}

	@Test
	public void distanceTabListsTheNearestFirst() {
		ListView list = openTab(TestServer.setup(Robolectric.buildActivity(RestaurantListActivity.class)).get(),
				R.id.sort_by_distance_btn, R.id.sort_by_distance_listview);
		assertEquals(21, list.getAdapter().getCount()); // a page of 20 and the load-more row
		// items drops the load-more row, so only restaurants are compared.
		List<RestaurantItem> rows = items(list);
		// Each distance is at most the next, so the first row is the nearest.
		for (int i = 1; i < rows.size(); i++)
			assertTrue(rows.get(i - 1).distance <= rows.get(i).distance);
	}

	@Test
	public void loadMoreAddsTheSecondPageAndRefreshStartsOver() {
		RestaurantListActivity activity = TestServer.setup(Robolectric.buildActivity(RestaurantListActivity.class)).get();
		ListView list = openTab(activity, R.id.sort_by_distance_btn, R.id.sort_by_distance_listview);
		long nearest = items(list).get(0).id;
		// Position 20 is the load-more row, right after a first page of 20.
		clickRow(list, 20);
		waitLoaded(list);
		// 25 items means the second page added 5 below the first 20.
		assertEquals(25, items(list).size());
		// Refreshing starts again from page 1: 20 items, and the same nearest restaurant first.
		activity.findViewById(R.id.refresh_btn).performClick();
		waitLoaded(list);
		assertEquals(20, items(list).size());
		assertEquals(nearest, (long) items(list).get(0).id);
	}

	@Test
	public void searchesByTheTrendsKeyThenByAnUnknownKey() {
		// A key in the intent opens the screen in search mode: the search list shows and the
		// editor's picks are hidden.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantListActivity.class)
				.putExtra("cn.elritor.restaurant.key", "烤鸭");
		RestaurantListActivity activity = TestServer.setup(Robolectric.buildActivity(RestaurantListActivity.class, intent)).get();
		ListView search = (ListView) activity.findViewById(R.id.search_listview);
		assertEquals(View.VISIBLE, search.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.editor_recommendation_listview).getVisibility());
		SearchRestaurantListAdapter adapter = (SearchRestaurantListAdapter) search.getAdapter();
		// The same adapter serves both searches, so each wait is on its loading flag.
		TestServer.waitFor(() -> !adapter.loading);
		assertEquals(1, items(search).size());
		assertEquals("胡同烤鸭坊", items(search).get(0).shopName);
		((EditText) activity.findViewById(R.id.search_edit)).setText(" 火星菜 ");
		activity.findViewById(R.id.search_commit_btn).performClick();
		TestServer.waitFor(() -> !adapter.loading);
		// A key with no matches leaves the list with no rows at all.
		assertEquals(0, search.getAdapter().getCount());
		// The adapter's afterLoadFailedRunnable is run by hand to check the retry row it adds.
		assertLoadFailedRow(search, adapter.afterLoadFailedRunnable);
	}

	@Test
	public void listRefusesToOpenWithoutALocationFix() {
		// Latitude 0 counts as having no fix, so the screen finishes at once and shows its toast.
		UserUtil.adjustedLatitude = 0;
		Activity activity = TestServer.setup(Robolectric.buildActivity(RestaurantListActivity.class)).get();
		assertTrue(activity.isFinishing());
		assertEquals("正在定位中，请稍后再试...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowOpensTheRestaurantWithItsDetailAndComments() {
		RestaurantListActivity activity = TestServer.setup(Robolectric.buildActivity(RestaurantListActivity.class)).get();
		ListView picks = (ListView) activity.findViewById(R.id.editor_recommendation_listview);
		waitLoaded(picks);
		clickRow(picks, 0); // the hottest pick: 老北京炸酱面馆
		// The intent the row started is the one that builds the detail screen, so the restaurant
		// id reaches it the same way.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		RestaurantDetailActivity detail = TestServer.setup(Robolectric.buildActivity(RestaurantDetailActivity.class, intent)).get();
		// The comments come from their own request, so the test waits for getComment and its list
		// before reading the screen.
		TestServer.waitFor(() -> detail.getComment != null && detail.getComment.comments != null);
		assertEquals("老北京炸酱面馆", text(detail, R.id.title_text));
		assertEquals("人均: 30", text(detail, R.id.price_text));
		assertEquals("地址: 东城区灯市口大街10号", text(detail, R.id.address_text));
		assertEquals("电话: 010-65000001", text(detail, R.id.phone_item_text));
		assertTrue(text(detail, R.id.location_detail_description).startsWith("推荐菜: 炸酱面,芥末墩,豆汁"));
		assertEquals(2, ((ListView) detail.findViewById(R.id.recommend_listview)).getAdapter().getCount());
		assertTrue(detail.getComment.comments.stream().anyMatch(c -> "面很筋道，酱香浓郁！".equals(c.content)));
		detail.findViewById(R.id.address_layout).performClick();
		// The address opens a geo URI made of the restaurant's coordinates, with its name as the
		// query.
		assertEquals("geo:39.9248,116.404?q=老北京炸酱面馆", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void postedCommentShowsInTheList() {
		// A new user, so the restaurant's comments can be counted from zero.
		TestServer.newUser("place");
		RestaurantDetailActivity detail = openDetail(23);
		postComment(detail, "环境不错，上菜快");
		ListAdapter comments = ((ListView) detail.findViewById(R.id.comment_listview)).getAdapter();
		// Comment 1 only counts once the trend adapter has also finished, or the row read below
		// may be stale.
		TestServer.waitFor(() -> detail.getComment.comments.size() == 1 && !detail.trendAdapter.loading);
		View row = comments.getView(1, null, null); // after the header
		assertEquals("环境不错，上菜快", ((TextView) row.findViewById(R.id.content_text)).getText().toString());
	}

	@Test
	public void aCommentPostedAfterTheSecondPageReloadsTheFirst() {
		TestServer.newUser("place");
		// 21 comments of type 12 on restaurant 22 (target type 1): one more than a page of 20, so
		// a second page exists.
		postComments(12, 1, 22, 21);
		RestaurantDetailActivity detail = openDetail(22);
		loadSecondPageThenPost(detail, detail.getComment, detail.trendAdapter);
	}

	@Test
	public void collectedRestaurantShowsUnderMyCollections() {
		TestServer.newUser("place");
		RestaurantDetailActivity detail = openDetail(24);
		// The label goes from 收藏 to 已藏 when the request returns, and the count text reads 1.
		assertEquals("收藏", text(detail, R.id.collect_btn));
		detail.findViewById(R.id.collect_btn).performClick();
		TestServer.waitFor(() -> "已藏".equals(text(detail, R.id.collect_btn)));
		assertEquals("收藏: 1", text(detail, R.id.collect_count_text));
		ListView mine = openTab(TestServer.setup(Robolectric.buildActivity(RestaurantListActivity.class)).get(),
				R.id.my_collect_btn, R.id.my_collect_listview);
		// The new user's own collections tab lists exactly this restaurant.
		assertEquals(1, items(mine).size());
		assertEquals(24L, (long) items(mine).get(0).id);
		assertLoadFailedRow(mine, ((RestaurantListAdapter) mine.getAdapter()).afterLoadFailedRunnable);
	}

	/** A list's step after a page failed to load: its last row then offers to try again. */
	static void assertLoadFailedRow(ListView list, Runnable afterLoadFailed) {
		ListAdapter adapter = list.getAdapter();
		int rows = adapter.getCount();
		afterLoadFailed.run();
		assertEquals(rows + 1, adapter.getCount());
		View row = adapter.getView(rows, null, list);
		assertEquals("加载失败，点击重试", ((TextView) row).getText().toString());
	}

	/**
	 * Writes a comment through CreateTrendActivity as the detail screen's comment button starts it,
	 * and hands its result back to the detail screen.
	 */
	static void postComment(Activity detail, String content) {
		// The detail screen starts CreateTrendActivity for a result, and its intent is taken to
		// build the form.
		detail.findViewById(R.id.create_comment_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		CreateTrendActivity create = TestServer.setup(Robolectric.buildActivity(CreateTrendActivity.class, started.intent)).get();
		((EditText) create.findViewById(R.id.comment_content)).setText(content);
		create.findViewById(R.id.submit_btn).performClick();
		// The form finishes only after the comment request returns.
		TestServer.waitFor(create::isFinishing);
		// Robolectric does not pass the result between two separately built activities, so it is
		// handed to the detail screen here.
		shadowOf(detail).receiveResult(started.intent, shadowOf(create).getResultCode(),
				shadowOf(create).getResultIntent());
	}

	/**
	 * On a detail screen whose 21 comments show their first page: loads the second from the
	 * load-more row, then posts a comment, after which the reload starts from the first page.
	 */
	static void loadSecondPageThenPost(Activity detail, GetComment getComment, DetailTrendAdapter adapter) {
		ListView list = (ListView) detail.findViewById(R.id.comment_listview);
		// The footer sits after the header rows and a page of 20 comments; with one header it is
		// position 21.
		int footer = list.getHeaderViewsCount() + 20;
		list.performItemClick(list.getAdapter().getView(footer, null, list), footer, -1);
		// 21 comments show that the second page was appended to the first.
		TestServer.waitFor(() -> getComment.comments.size() == 21 && !adapter.loading);
		postComment(detail, "翻页后的评论");
		// After the post the list is reloaded from the first page, so it holds 20 again, with the
		// new comment first.
		TestServer.waitFor(() -> getComment.comments.size() == 20 && !adapter.loading);
		assertEquals("翻页后的评论", getComment.comments.get(0).content);
	}

	/** Posts n comments of the signed-in user, of a type, on target id of a target type. */
	static void postComments(int type, int targetType, long id, int n) {
		for (int i = 0; i < n; i++) {
			Comment comment = new Comment();
			comment.type = type;
			comment.targetType = targetType;
			comment.targetId = id;
			// Each content is numbered from 第0条 up, so the contents differ from one another.
			comment.content = "第" + i + "条";
			// A failed request fails the test here, before any screen is opened.
			assertTrue(JInterfaceUtil.runInterface(null, comment));
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static RestaurantDetailActivity openDetail(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class)
				.putExtra("cn.elritor.restaurant.id", id);
		RestaurantDetailActivity detail = TestServer.setup(Robolectric.buildActivity(RestaurantDetailActivity.class, intent)).get();
		// The trend adapter is checked for null first because it may not exist yet when the wait
		// begins.
		TestServer.waitFor(() -> detail.trendAdapter != null && !detail.trendAdapter.loading
				&& detail.getComment.comments != null);
		return detail;
	}

	/**
	 * The tab's list is fetched only after its button is clicked, and it is waited on before being
	 * returned.
	 */
	private static ListView openTab(Activity activity, int button, int list) {
		activity.findViewById(button).performClick();
		ListView listview = (ListView) activity.findViewById(list);
		waitLoaded(listview);
		return listview;
	}

	private static void waitLoaded(ListView list) {
		TestServer.waitFor(() -> list.getAdapter() != null && !((RestaurantListAdapter) list.getAdapter()).loading);
	}

	private static void clickRow(ListView list, int position) {
		// Clicks with the view getView builds for that row and an id of -1.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, -1);
	}

	/**
	 * A first page shows 21 rows but returns 20 items, because the load-more row has a null item.
	 */
	private static List<RestaurantItem> items(ListView list) {
		List<RestaurantItem> items = new ArrayList<RestaurantItem>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) != null)
				items.add((RestaurantItem) list.getAdapter().getItem(i));
		return items;
	}
}
