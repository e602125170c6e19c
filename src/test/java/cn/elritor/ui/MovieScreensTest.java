/*
 * Exercises the movie list, movie detail, shows list and cinema detail screens. Each screen is
 * built through start(), and setUp fixes a location in UserUtil so distance texts and
 * nearest-first order are predictable. texts() walks a view tree depth-first and joins each
 * TextView's text with a trailing space; rows() and children() apply it to list rows or group
 * children, and tests poll those strings with waitFor until the loads land. Comment seeding,
 * posting and the load-failed row checks reuse helpers from RestaurantScreensTest.
 */
package cn.elritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import cn.elritor.listadapter.CinemaAdapter;
import cn.elritor.listadapter.DetailTrendAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.StartUtil;
import cn.elritor.util.UserUtil;

/** The movie and cinema screens against the stand-in server, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class MovieScreensTest {

	@Before
	public void setUp() throws Exception {
		TestServer.startApp();
		// Fixed coordinates make each cinema's distance and the nearest-first order the same on
		// every run.
		UserUtil.adjustedLatitude = 39.9151;
		UserUtil.adjustedLongitude = 116.4039;
	}

	@Test
	public void theTabsListMoviesNowShowingComingSoonAndCinemasAndOpenThem() {
		// The intent names StartUtil.INTENT_CLASSES[1], the class the app starts from, while the
		// activity is built as MovieListActivity.
		Activity activity = start(MovieListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				StartUtil.INTENT_CLASSES[1]));
		ListView today = (ListView) activity.findViewById(R.id.today_movies_listview);
		ListView soon = (ListView) activity.findViewById(R.id.recent_movies_listview);
		ListView cinemas = (ListView) activity.findViewById(R.id.cinemas_listview);
		TestServer.waitFor(() -> rows(today.getAdapter()).contains("远山的呼唤"));
		// Only the current tab's list is shown; the coming-soon list stays hidden until its tab is
		// clicked.
		assertEquals(View.GONE, soon.getVisibility());

		activity.findViewById(R.id.comming_movie_btn).performClick();
		TestServer.waitFor(() -> soon.getAdapter() != null && rows(soon.getAdapter()).contains("夏日回声"));
		assertEquals(View.GONE, today.getVisibility());
		assertFalse(rows(soon.getAdapter()).contains("远山的呼唤"));

		activity.findViewById(R.id.near_cinema_btn).performClick();
		// The adapter is null until the tab first loads, so it is checked before waiting for the
		// four cinema rows.
		TestServer.waitFor(() -> cinemas.getAdapter() != null && cinemas.getAdapter().getCount() == 4);
		String first = texts(cinemas.getAdapter().getView(0, null, cinemas));
		assertTrue(first, first.contains("长安电影院") && first.contains("1.0公里"));
		RestaurantScreensTest.assertLoadFailedRow(cinemas, ((CinemaAdapter) cinemas.getAdapter()).afterLoadFailedRunnable);

		// Row 0 is the nearest cinema, which must open cinema id 2; the first movie showing today
		// must open movie id 3.
		cinemas.performItemClick(null, 0, cinemas.getAdapter().getItemId(0));
		Intent cinema = shadowOf(activity).getNextStartedActivity();
		assertEquals(CinemaDetailActivity.class.getName(), cinema.getComponent().getClassName());
		assertEquals(2, cinema.getLongExtra("cn.elritor.cinema.id", -1));
		today.performItemClick(null, 0, today.getAdapter().getItemId(0));
		Intent movie = shadowOf(activity).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), movie.getComponent().getClassName());
		assertEquals(3, movie.getLongExtra("cn.elritor.movie.id", -1));
	}

	@Test
	public void aMovieShowsItsDetailAndCommentsAndOpensItsShows() {
		Activity activity = movieDetail(1);
		// Waiting for a known comment means both the detail and the comments have loaded before
		// the fields are read.
		TestServer.waitFor(() -> comments(activity).contains("看哭了，推荐。"));
		assertEquals("远山的呼唤", text(activity, R.id.title_text));
		assertTrue(text(activity, R.id.movie_director_text).contains("林一"));

		activity.findViewById(R.id.movie_shows_btn).performClick();
		Intent shows = shadowOf(activity).getNextStartedActivity();
		assertEquals(MovieShowsActivity.class.getName(), shows.getComponent().getClassName());
		assertEquals(1, shows.getLongExtra("cn.elritor.movie.id", -1));
		assertEquals("远山的呼唤", shows.getStringExtra("cn.elritor.movie.name"));
	}

	@Test
	public void theShowsListCinemasNearestFirstWithTimesAndOpenOneInMovieMode() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieShowsActivity.class);
		intent.putExtra("cn.elritor.movie.id", 1L);
		intent.putExtra("cn.elritor.movie.name", "远山的呼唤");
		Activity activity = start(MovieShowsActivity.class, intent);
		ListView list = (ListView) activity.findViewById(R.id.movie_shows_listview);
		// Three cinemas show the movie; the nearest row lists its first three times and an
		// ellipsis, and the third row is the farthest.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
		String first = texts(list.getAdapter().getView(0, null, list));
		assertTrue(first, first.startsWith("长安电影院") && first.contains("1.0公里") && first.contains("10:30 12:30 14:30 …"));
		assertTrue(texts(list.getAdapter().getView(2, null, list)).startsWith("中关村影城"));

		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		// Feeding the row's intent into a new CinemaDetailActivity opens it in movie mode: the
		// movie in the title, the cinema in the label, and all times joined by "|" with a line
		// break after the fifth.
		Activity cinema = start(CinemaDetailActivity.class, shadowOf(activity).getNextStartedActivity());
		TestServer.waitFor(() -> "远山的呼唤".equals(text(cinema, R.id.title_text)));
		assertEquals("长安电影院", text(cinema, R.id.label_text));
		assertEquals("10:30|12:30|14:30|16:30|18:30\n20:30", text(cinema, R.id.description_text));
	}

	@Test
	public void aCinemaShowsItsMoviesAndCommentsAndOpensAMovie() {
		Activity activity = cinemaDetail(1);
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.comment_listview);
		TestServer.waitFor(() -> children(list, 1).contains("座椅很舒服"));
		assertEquals("星光影城", text(activity, R.id.title_text));
		assertTrue(text(activity, R.id.address_text).contains("朝阳区建国路88号"));
		// Group 0 holds the cinema's three movies; group 1 holds its comments.
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
		assertTrue(children(list, 0).startsWith("远山的呼唤"));
		assertTrue(children(list, 0).contains("上映时间: 2026-11-20 11:15"));

		// The click goes to the child view itself, which must open movie 1.
		list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getLongExtra("cn.elritor.movie.id", -1));
	}

	@Test
	public void aCinemaIsSharedThroughTheChosenAppAndBySms() {
		Activity activity = cinemaDetail(1);
		TestServer.waitFor(() -> text(activity, R.id.title_text).equals("星光影城"));
		activity.findViewById(R.id.share_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.getAction());
		// The picker result names the chosen app's component, and the screen then starts a send to
		// it with the share text.
		Intent chosen = new Intent(Intent.ACTION_SEND).setClassName("com.sina.weibo", "com.sina.weibo.EditActivity");
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
		String text = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("我发现一个不错的电影院:\"星光影城\"\n地址:"));
		assertTrue(text.contains("地图:http://share.example/c1"));

		// SMS sharing uses ACTION_SENDTO with the text in the "sms_body" extra.
		activity.findViewById(R.id.send_sms_btn).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("星光影城"));
	}

	@Test
	public void aCinemaWithoutCommentsShowsTheEmptyRow() {
		Activity activity = cinemaDetail(4);
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.comment_listview);
		// texts() leaves a trailing space after each text, so trim is needed before the exact
		// match.
		TestServer.waitFor(() -> children(list, 1).trim().equals("还没有评论"));
	}

	@Test
	public void anUnknownCinemaClosesWithAToast() {
		// An unknown id must close the screen with the load-failed toast.
		Activity activity = cinemaDetail(999);
		TestServer.waitFor(activity::isFinishing);
		assertEquals(ActivityUtil.LOAD_FAILED_TEXT, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCommentPostedAfterTheSecondPageShowsOnTheMovieAtOnce() {
		TestServer.newUser("movie_critic");
		// Seeds enough comments through the shared helper that the list has a second page.
		RestaurantScreensTest.postComments(8, 3, 2, 21);
		Activity activity = movieDetail(2);
		TestServer.waitFor(() -> !commentAdapter(activity).loading);
		ListView list = (ListView) activity.findViewById(R.id.comment_listview);
		// Header count plus 20 is the row after the first 20 comments; clicking it loads the next
		// page, which holds the oldest comment "第0条".
		list.performItemClick(null, list.getHeaderViewsCount() + 20, -1);
		TestServer.waitFor(() -> comments(activity).contains("第0条"));
		// After the second page, a new post must show at once, not after a later reload.
		RestaurantScreensTest.postComment(activity, "配乐很棒");
		TestServer.waitFor(() -> comments(activity).contains("配乐很棒"));
	}

	@Test
	public void aCommentPostedAfterTheSecondPageShowsOnTheCinema() {
		TestServer.newUser("cinema_goer");
		RestaurantScreensTest.postComments(6, 2, 2, 21);
		Activity activity = cinemaDetail(2);
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.comment_listview);
		TestServer.waitFor(() -> children(list, 1).contains("第1条"));
		// In the cinema screen the same row is child 20 of group 1 and is clicked through its
		// child view.
		list.getExpandableListAdapter().getChildView(1, 20, true, null, list).performClick();
		TestServer.waitFor(() -> children(list, 1).contains("第0条"));
		RestaurantScreensTest.postComment(activity, "音效很好");
		TestServer.waitFor(() -> children(list, 1).contains("音效很好"));
	}

	@Test
	public void collectingACinemaCountsItAndStays() {
		TestServer.newUser("cinema_goer");
		Activity activity = cinemaDetail(3);
		TestServer.waitFor(() -> text(activity, R.id.collect_count_text).startsWith("收藏: "));
		// substring(4) drops the four-character prefix "收藏: " and leaves the count.
		int count = Integer.parseInt(text(activity, R.id.collect_count_text).substring(4));
		activity.findViewById(R.id.collect_btn).performClick();
		TestServer.waitFor(() -> "已藏".equals(text(activity, R.id.collect_btn)));
		assertEquals("收藏: " + (count + 1), text(activity, R.id.collect_count_text));
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());

		// A freshly opened screen must still show the cinema as collected, so the state comes from
		// the server.
		Activity again = cinemaDetail(3);
		TestServer.waitFor(() -> "已藏".equals(text(again, R.id.collect_btn)));
	}

	private static Activity movieDetail(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class);
		intent.putExtra("cn.elritor.movie.id", id);
		return start(MovieDetailActivity.class, intent);
	}

	private static Activity cinemaDetail(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaDetailActivity.class);
		intent.putExtra("cn.elritor.cinema.id", id);
		return start(CinemaDetailActivity.class, intent);
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return TestServer.setup(Robolectric.buildActivity(c, intent)).get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static DetailTrendAdapter commentAdapter(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.comment_listview);
		// Headers make the list wrap its adapter in a HeaderViewListAdapter; unwrapping it reaches
		// DetailTrendAdapter and its loading flag.
		return (DetailTrendAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The texts of a movie detail's comment rows. */
	private static String comments(Activity activity) {
		return rows(commentAdapter(activity));
	}

	/** The texts of a cinema detail's rows in a group (0 movies, 1 comments). */
	private static String children(ExpandableListView list, int group) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		// Until the adapter is set this returns an empty string, so waitFor keeps polling instead
		// of failing on null.
		for (int i = 0; adapter != null && i < adapter.getChildrenCount(group); i++)
			sb.append(texts(adapter.getChildView(group, i, false, null, list)));
		return sb.toString();
	}

	private static String rows(Adapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
			sb.append(texts(adapter.getView(i, null, null))).append('\n');
		return sb.toString();
	}

	private static String texts(View view) {
		// The trailing space keeps the texts of neighbouring views apart in the joined string.
		if (view instanceof TextView)
			return ((TextView) view).getText() + " ";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}
}
