/*
 * Tests TrendListActivity, the home screen, which launch starts the same way the launcher would,
 * against TestServer. setUp clears the location fix, so each test starts without one unless it
 * sets a device location. Tabs 0 to 3 of the trend container are the newest, hottest, focus and
 * own lists that the tests use. list, adapter and items reach a tab's view, its unwrapped
 * TrendAdapter and its non-null items, and loaded waits for the tab's request. Every dialog shares
 * the fragment tag "dialog", so tests that open a dialog first wait for the server's notification
 * to take that tag. Start-menu taps and guide clicks are followed by idling the main looper for a
 * second before checking.
 */
package cn.elritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.elritor.GuidePagerAdapter;
import cn.elritor.R;
import cn.elritor.TestServer;
import cn.elritor.dialog.NotificationDialogFragment;
import cn.elritor.dialog.TrendFilterDialogFragment;
import cn.elritor.dialog.TrendMapSettingDialogFragment;
import cn.elritor.dialog.UpgradeDialogFragment;
import cn.elritor.jinterface.Comment;
import cn.elritor.jinterface.GetUserProfile;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.SetFollow;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.listadapter.TrendAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.TrendUtil;
import cn.elritor.util.UserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen, started from the manifest's launcher entry against the stand-in server: the
 * app's start with and without a location fix, the feed's tabs, refresh, paging and filter, the
 * guide, the notification, its buttons and the start menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendListActivityTest {

	@Before
	public void setUp() throws Exception {
		// With no login, each test starts signed out unless it makes a new user.
		TestServer.startApp();
		// A new process starts without a fix.
		UserUtil.adjustedLatitude = 0;
		UserUtil.adjustedLongitude = 0;
	}

	// The start

	@Test
	public void startsWithTheDevicesFixAndShowsTheServersTrends() {
		TestServer.newUser("home");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.915);
		location.setLongitude(116.404);
		// The fix is placed on the shadow LocationManager before launch, so the screen finds it as
		// the last known GPS location.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		TrendListActivity home = launch();

		// get_coordinates moves the device's fix onto the map's grid; update_loc stores it.
		TestServer.waitFor(() -> UserUtil.hasLocated());
		// The device gave 39.915, 116.404, and the adjusted values come out as 39.9164, 116.4102,
		// within 1e-4.
		assertEquals(39.9164, UserUtil.adjustedLatitude, 1e-4);
		assertEquals(116.4102, UserUtil.adjustedLongitude, 1e-4);
		GetUserProfile profile = new GetUserProfile();
		// The profile is fetched again and again until the server holds the adjusted longitude,
		// since storing it comes after the fix is adjusted.
		TestServer.waitFor(() -> JInterfaceUtil.runInterface(null, profile)
				&& profile.longitude == UserUtil.adjustedLongitude);

		List<TrendItem> newest = loaded(home, 0);
		assertFalse(newest.isEmpty());
		// The first trend's text must be among the TextViews actually shown, not only in the
		// adapter.
		assertTrue(shownTexts(list(home, 0)).contains(newest.get(0).content));
	}

	@Test
	public void startsWithoutAFixAndTakesTheFirstOneThatArrives() {
		TrendListActivity home = launch();
		// The feed loads even without a fix.
		assertFalse(loaded(home, 0).isEmpty());
		assertFalse(UserUtil.hasLocated());
		Activity restaurants = TestServer.setup(Robolectric.buildActivity(RestaurantListActivity.class)).get();
		assertTrue(restaurants.isFinishing());
		assertEquals("正在定位中，请稍后再试...", ShadowToast.getTextOfLatestToast());

		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(39.915);
		location.setLongitude(116.404);
		// A network fix sent to the location listeners is taken, even though none existed at
		// launch.
		shadowOf(locationManager()).simulateLocation(location);
		TestServer.waitFor(() -> UserUtil.hasLocated());
	}

	@Test
	public void theFirstStartShowsTheGuideUntilItsLastPageIsTapped() {
		TrendListActivity home = launch();
		ViewPager guide = (ViewPager) home.findViewById(R.id.view_pager);
		List<View> pages = ((GuidePagerAdapter) guide.getAdapter()).viewList;
		// Clicking the first page moves the pager on, after the main looper idles for a second.
		pages.get(0).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, guide.getCurrentItem());
		pages.get(1).performClick();
		// Clicking the second page removes the pager from the screen.
		assertNull(home.findViewById(R.id.view_pager));

		// A second launch shows no guide, so the first start's guide is not shown again.
		assertNull(launch().findViewById(R.id.view_pager));
	}

	@Test
	public void showsTheServersNotification() {
		TrendListActivity home = launch();
		// The notification comes from a request, so the test waits for the fragment tagged
		// "dialog".
		TestServer.waitFor(() -> dialog(home) instanceof NotificationDialogFragment);
		TextView content = (TextView) dialog(home).getView().findViewById(R.id.content_text);
		assertTrue(content.getText().toString().contains("本周推荐：老北京炸酱面馆"));
	}

	@Test
	public void theUpgradeTrendOffersTheNewVersion() {
		TestServer.newUser("home");
		SetFollow follow = new SetFollow();
		// Following this user puts the upgrade trend into the new user's focus tab.
		follow.followeeId = 6L; // the seed's 小助手, author of the upgrade trend
		assertTrue(JInterfaceUtil.runInterface(null, follow));
		TrendListActivity home = launch();
		// The notification is waited for first, since it holds the shared tag that the upgrade
		// dialog takes later.
		TestServer.waitFor(() -> dialog(home) instanceof NotificationDialogFragment);
		home.findViewById(R.id.focus_btn).performClick();
		assertEquals(TrendUtil.UPGRADE_VERSION_TYPE, (int) loaded(home, 2).get(0).type);
		adapter(home, 2).getView(0, null, list(home, 2)).performClick();
		// Clicking the upgrade trend's row opens UpgradeDialogFragment instead of a trend detail.
		TestServer.waitFor(() -> dialog(home) instanceof UpgradeDialogFragment);
		TextView status = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.status_text);
		// The status text is filled in after its own request, so the test waits on its text.
		TestServer.waitFor(() -> status.getText().toString().startsWith("最新版本: 1.1"));
	}

	// The feed

	@Test
	public void aSecondTabLoadsTheHottestTrends() {
		TrendListActivity home = launch();
		loaded(home, 0);
		home.findViewById(R.id.hottest_btn).performClick();
		List<TrendItem> hottest = loaded(home, 1);
		assertEquals(View.VISIBLE, list(home, 1).getVisibility());
		assertEquals(View.GONE, list(home, 0).getVisibility());
		// After the switch, the newest button's text takes the R.color.text_focus colour.
		assertEquals(home.getResources().getColor(R.color.text_focus),
				((Button) home.findViewById(R.id.newest_btn)).getCurrentTextColor());
		// The reply counts never rise down the list, and the first one is above zero.
		for (int i = 1; i < hottest.size(); i++)
			assertTrue(hottest.get(i - 1).replyNum >= hottest.get(i).replyNum);
		assertTrue(hottest.get(0).replyNum > 0);
	}

	@Test
	public void anEmptyTabShowsItsEmptyRow() {
		TrendListActivity home = launch();
		home.findViewById(R.id.focus_btn).performClick();
		// A signed-out user follows no one, so the focus tab has no trends and one placeholder
		// row.
		assertTrue(loaded(home, 2).isEmpty());
		assertEquals(1, adapter(home, 2).getCount());
		assertEquals("还没有动态，快邀请好友一起来玩吧！",
				((TextView) adapter(home, 2).getView(0, null, list(home, 2))).getText().toString());
	}

	@Test
	public void pullingTheListDownLoadsWhatIsNew() {
		TestServer.newUser("home");
		TrendListActivity home = launch();
		loaded(home, 0);
		// The post is made after the first load, so only a pull can bring it in.
		String text = post();

		ListView list = list(home, 0);
		// A press at y 10, a move to y 500 and a release: a 490-pixel pull down.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 500);
		touch(list, MotionEvent.ACTION_UP, 500);
		TestServer.waitFor(() -> !adapter(home, 0).loading && text.equals(items(home, 0).get(0).content));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		TestServer.newUser("home");
		// 21 posts: one more than a page of 20.
		for (int i = 0; i < 21; i++)
			post();
		TrendListActivity home = launch();
		home.findViewById(R.id.my_btn).performClick();
		assertEquals(20, loaded(home, 3).size());
		assertTrue(adapter(home, 3).hasMorePage());

		// A finger's scroll, a few pixels at a time, to the end of the list.
		ListView list = list(home, 3);
		// The scroll moves 20 pixels at a time, up to 200 steps (4000 pixels), and stops as soon
		// as the adapter starts loading.
		for (int i = 0; i < 200 && !adapter(home, 3).loading; i++)
			list.scrollListBy(20);
		TestServer.waitFor(() -> items(home, 3).size() == 21 && !adapter(home, 3).loading);
		// With all 21 trends loaded, the adapter reports no further page.
		assertFalse(adapter(home, 3).hasMorePage());
	}

	@Test
	public void theFilterReloadsTheShownTab() {
		TrendListActivity home = launch();
		loaded(home, 0);
		// The notification shares the dialogs' tag: the filter is opened once it has come.
		TestServer.waitFor(() -> dialog(home) instanceof NotificationDialogFragment);
		home.findViewById(R.id.filter_btn).performClick();
		// The dialog's view exists only once the pending fragment transaction has run.
		home.getSupportFragmentManager().executePendingTransactions();
		View filter = dialog(home).getView();
		filter.findViewById(R.id.trend_type_iwish_rb).performClick();
		filter.findViewById(R.id.ok_btn).performClick();

		List<TrendItem> wishes = loaded(home, 0);
		assertFalse(wishes.isEmpty());
		for (TrendItem item : wishes)
			assertEquals(10, (int) item.type);
	}

	@Test
	public void theMapSettingIsKeptAndReloadsTheShownTab() {
		TrendListActivity home = launch();
		loaded(home, 0);
		TestServer.waitFor(() -> dialog(home) instanceof NotificationDialogFragment);
		home.findViewById(R.id.setting_btn).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		View setting = dialog(home).getView();
		((RadioButton) setting.findViewById(R.id.play_duration_five_rb)).setChecked(true);
		((CheckBox) setting.findViewById(R.id.save_checkbox)).setChecked(true);
		setting.findViewById(R.id.ok_btn).performClick();
		// The OK button starts the reload at once, so loading is already set.
		assertTrue(adapter(home, 0).loading);
		loaded(home, 0);

		// The duration is put back to 3000 and UserUtil.init rereads the saved settings; 5000
		// shows that the choice was stored.
		UserUtil.trendMapPlayDuration = 3000;
		UserUtil.init(home);
		assertEquals(5000, UserUtil.trendMapPlayDuration);
	}

	@Test
	public void theFilterAndTheMapSettingMadeAnewAsOnARotationStillReloadTheList() {
		TrendListActivity home = launch();
		loaded(home, 0);
		TestServer.waitFor(() -> dialog(home) instanceof NotificationDialogFragment);
		// a recreated screen makes its dialogs with their empty constructors, not newInstance
		new TrendFilterDialogFragment().show(home.getSupportFragmentManager(), "dialog");
		home.getSupportFragmentManager().executePendingTransactions();
		dialog(home).getView().findViewById(R.id.ok_btn).performClick();
		// Even a filter made with its empty constructor reloads the shown tab on OK.
		assertTrue(adapter(home, 0).loading);
		loaded(home, 0);

		new TrendMapSettingDialogFragment().show(home.getSupportFragmentManager(), "dialog");
		home.getSupportFragmentManager().executePendingTransactions();
		dialog(home).getView().findViewById(R.id.ok_btn).performClick();
		assertTrue(adapter(home, 0).loading);
		loaded(home, 0);
	}

	// Buttons and the start menu

	@Test
	public void theButtonsOpenTopicsAndNewTrendsAndAPostReloads() {
		TrendListActivity home = launch();
		loaded(home, 0);
		home.findViewById(R.id.topic_btn).performClick();
		assertEquals(TopicListActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.i_express_btn).performClick();
		IntentForResult express = shadowOf(home).getNextStartedActivityForResult();
		// Both buttons start the form for a result, with their own request code and comment type:
		// 200 for the i-express post, 10 for a wish.
		assertEquals(ActivityUtil.CREATE_TREND_REQUEST_CODE, express.requestCode);
		assertEquals(200, express.intent.getIntExtra(ActivityUtil.COMMENT_TYPE_INTENT_KEY, 0));
		home.findViewById(R.id.i_wish_btn).performClick();
		IntentForResult wish = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ActivityUtil.CREATE_WISH_REQUEST_CODE, wish.requestCode);
		assertEquals(10, wish.intent.getIntExtra(ActivityUtil.COMMENT_TYPE_INTENT_KEY, 0));

		// A RESULT_OK from the wish form is enough to reload the newest tab.
		shadowOf(home).receiveResult(wish.intent, Activity.RESULT_OK, null);
		assertTrue(adapter(home, 0).loading);
		loaded(home, 0);
	}

	@Test
	public void theStartMenuOpensAScreen() {
		TrendListActivity home = launch();
		openStartMenu(home);
		View movie = home.findViewById(R.id.start_movie);
		assertEquals(View.VISIBLE, movie.getVisibility());
		movie.performClick();
		// The next activity is read only after the main looper idles a second.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(MovieListActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theStartMenuSendsALoggedOutUserToLogInForMe() {
		TrendListActivity home = launch();
		openStartMenu(home);
		home.findViewById(R.id.start_me).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// With no one signed in, the me entry asks for a login first, with LOGIN_REQUEST_CODE,
		// instead of opening the profile.
		IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(ActivityUtil.LOGIN_REQUEST_CODE, login.requestCode);
	}

	/** The activity the manifest names for MAIN/LAUNCHER, started with that intent. */
	private static TrendListActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The launcher activity is resolved from the package's MAIN/LAUNCHER entry rather than
		// named by the test, and is checked to be TrendListActivity.
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		assertEquals(TrendListActivity.class.getName(), name);
		// The same intent, now with the resolved class set, builds the activity.
		return TestServer.setup(Robolectric.buildActivity(TrendListActivity.class, intent.setClassName(app, name))).get();
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** An i-express post by the signed-in user; returns its text. */
	private static String post() {
		Comment comment = new Comment();
		comment.type = 200;
		// The time in nanoseconds makes each text unique, so a test can find its own post by text.
		comment.content = "首页测试 " + System.nanoTime();
		assertTrue(JInterfaceUtil.runInterface(null, comment));
		// err 0 means the server took the post.
		assertEquals(0, (int) comment.err);
		return comment.content;
	}

	private static ListView list(TrendListActivity home, int tab) {
		// A tab's list is the container's child at the tab's index.
		return (ListView) ((ViewGroup) home.findViewById(R.id.trend_lists_container)).getChildAt(tab);
	}

	private static TrendAdapter adapter(TrendListActivity home, int tab) {
		// Each tab list has a header, so its adapter is a HeaderViewListAdapter wrapping the
		// TrendAdapter.
		return (TrendAdapter) ((HeaderViewListAdapter) list(home, tab).getAdapter()).getWrappedAdapter();
	}

	private static List<TrendItem> items(TrendListActivity home, int tab) {
		List<TrendItem> items = new ArrayList<TrendItem>();
		TrendAdapter adapter = adapter(home, tab);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows with a null item, such as the load-more or empty row, are left out.
			if (adapter.getItem(i) != null)
				items.add((TrendItem) adapter.getItem(i));
		}
		return items;
	}

	/** The tab's trends, once its request has come back. */
	private static List<TrendItem> loaded(TrendListActivity home, int tab) {
		TestServer.waitFor(() -> !adapter(home, tab).loading);
		return items(home, tab);
	}

	private static DialogFragment dialog(TrendListActivity home) {
		// The notification, the filter, the map setting and the upgrade dialog all use this one
		// tag, so this returns whichever was added last.
		return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	private static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// Only TextViews for which isShown is true count, so text in hidden views or lists is
		// skipped.
		if (view instanceof TextView && view.isShown())
			texts.add(((TextView) view).getText().toString());
		// The walk goes into every child of a ViewGroup, depth first.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** Taps the start button, which setContentWithFrameWithStart lays over the screen last. */
	private static void openStartMenu(TrendListActivity home) {
		// The frame is the first child of the content view, and the start button is its last
		// child.
		ViewGroup frame = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		frame.getChildAt(frame.getChildCount() - 1).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static void touch(ListView list, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, x is 50, and meta state is 0.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
	}
}
