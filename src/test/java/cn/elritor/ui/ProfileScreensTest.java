/*
 * Tests the profile, user-list and collection screens under Robolectric, against the data
 * TestServer seeds. Each test builds its screen through profile, userList or collects. These put
 * the user id, and for lists the list type, into the intent. The first two then wait until the
 * screen's adapter clears its loading flag, so assertions read finished rows. Rows are read back,
 * and buttons clicked, through views the adapter's getChildView builds rather than through the
 * laid-out list. setUp runs before every test, so each one begins signed in as zhangsan, the user
 * with id 1, unless it makes a new user.
 */
package cn.elritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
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
import org.robolectric.shadows.ShadowToast;

import cn.elritor.R;
import cn.elritor.TestServer;
import cn.elritor.jinterface.Collect;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.listadapter.CollectExpandableListAdapter;
import cn.elritor.listadapter.MyTrendAdapter;
import cn.elritor.listadapter.UserExpandableListAdapter;
import cn.elritor.util.UserUtil;

/**
 * The profile, its follow button, the follow and fan lists and the collections (seeded users 1 张三,
 * 2 李四, 3 王五, 4 赵六; 张三 follows 李四 and 王五, his fans are 李四 and 赵六).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

	@Before
	public void setUp() throws Exception {
		// The app is started before the login, because the login goes through it.
		TestServer.startApp();
		TestServer.login("zhangsan", "123456");
	}

	@Test
	public void ownProfileShowsTheUserAndOpensTrendsListsAndEditing() {
		// Opening the signed-in user's own id is what gives the title 我的资料 and turns the action
		// button into editing.
		UserProfileActivity activity = profile(1);
		assertEquals("我的资料", text(activity, R.id.title_text));
		assertEquals("张三", text(activity, R.id.profile_nickname));
		assertEquals("已验证", text(activity, R.id.phone_verify_status_text));

		ListView list = (ListView) activity.findViewById(R.id.user_trend_listview);
		// the header opens nothing; the first row opens the newest trend
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		assertEquals(TrendDetailActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The fan count opens UserListActivity with type 0, the same type userList(1, 0) opens
		// below.
		activity.findViewById(R.id.fan_count_layout).performClick();
		Intent fans = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserListActivity.class.getName(), fans.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the check instead of reading as type 0.
		assertEquals(0, fans.getIntExtra("cn.elritor.user.type", -1));

		Button action = (Button) activity.findViewById(R.id.user_action_btn);
		assertEquals("编辑资料", action.getText().toString());
		action.performClick();
		assertEquals(EditUserInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anotherUsersProfileFollowsThenUnfollows() {
		// Any id but the signed-in one gives the other-user title, built from the login name, and
		// a follow button.
		UserProfileActivity activity = profile(4);
		assertEquals("zhaoliu的资料", text(activity, R.id.title_text));
		assertEquals("赵六", text(activity, R.id.profile_nickname));
		final Button action = (Button) activity.findViewById(R.id.user_action_btn);
		assertEquals("关注", action.getText().toString());

		action.performClick();
		// The label changes only once the follow request returns, so the test waits on the
		// button's text instead of asserting at once.
		TestServer.waitFor(() -> action.getText().toString().equals("取消关注"));
		// A freshly built screen for the same user shows that the follow was kept by the server
		// and not only by this button.
		assertEquals("取消关注", text(profile(4), R.id.user_action_btn));
		action.performClick();
		TestServer.waitFor(() -> action.getText().toString().equals("关注"));
		assertEquals("关注", text(profile(4), R.id.user_action_btn));
	}

	@Test
	public void ownFanListFollowsAndCancelsInItsGroups() {
		// Type 0 of user 1 is 张三's own fan list.
		ExpandableListView list = userList(1, 0);
		UserExpandableListAdapter adapter = (UserExpandableListAdapter) list.getExpandableListAdapter();
		// Three groups on one's own list, against the two on another user's list in the next test.
		assertEquals(3, adapter.getGroupCount());
		assertTrue(rows(list, 1).contains("lisi_01 取消关注"));
		// The index inside group 2 is what button needs in order to build that child's row.
		int zhaoliu = rows(list, 2).indexOf("zhaoliu 关注");

		// Nothing waits after this click: the toast and the row moving out of group 2 are checked
		// as soon as performClick returns.
		button(list, 2, zhaoliu).performClick();
		assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(rows(list, 2).contains("zhaoliu 关注"));
		// The index is looked up again because following moved the row into group 1 with the label
		// 取消关注.
		zhaoliu = rows(list, 1).indexOf("zhaoliu 取消关注");
		button(list, 1, zhaoliu).performClick();
		assertEquals("取消关注成功！", ShadowToast.getTextOfLatestToast());
		// Cancelling puts zhaoliu back into group 2 with the 关注 label.
		assertTrue(rows(list, 2).contains("zhaoliu 关注"));
	}

	@Test
	public void anotherUsersFollowListHasTwoGroupsWithoutButtons() {
		// Type 1 is the follow list, as the title 关注列表 confirms; here it is 李四's.
		ExpandableListView list = userList(2, 1);
		assertEquals("关注列表", text((Activity) list.getContext(), R.id.title_text));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// The row has no label after the name because rows adds the button's text only when the
		// button is visible.
		assertEquals("[zhangsan]", rows(list, 0).toString());
		// An empty group still has one child: the placeholder text.
		assertEquals("[还没有单向关注]", rows(list, 1).toString());
	}

	@Test
	public void ownCollectionsByTabAndUncollect() {
		CollectListActivity activity = collects(1);
		ExpandableListView own = (ExpandableListView) activity.findViewById(R.id.own_collect_listview);
		// Each tab has its own list and adapter, so every list is waited on before its rows are
		// read.
		waitLoaded(own);
		assertTrue(childTexts(own, 1).contains("远山的呼唤"));
		// the contacts tab: the collections of 李四, who follows 张三 back
		activity.findViewById(R.id.contact_collect_btn).performClick();
		// The contacts list is fetched only after its tab is chosen, hence the second wait.
		ExpandableListView contacts = (ExpandableListView) activity.findViewById(R.id.contact_collect_listview);
		waitLoaded(contacts);
		assertTrue(childTexts(contacts, 2).contains("星光影城"));

		// From here the signed-in user is a newly made one with no collections, whose id the test
		// reads from UserUtil.myId.
		TestServer.newUser("people");
		Collect collect = new Collect();
		collect.targetType = 1;
		collect.collectId = 1L;
		// The collection is made through JInterfaceUtil directly, not through the screens; true
		// means the request succeeded.
		assertTrue(JInterfaceUtil.runInterface(null, collect));
		own = (ExpandableListView) collects(UserUtil.myId).findViewById(R.id.own_collect_listview);
		waitLoaded(own);
		// A collection of target type 1 lands in group 0, as its only row.
		assertEquals(1, childTexts(own, 0).size());
		// The remove image of a row built by getChildView carries the uncollect action.
		own.getExpandableListAdapter().getChildView(0, 0, true, null, own).findViewById(R.id.remove_image)
				.performClick();
		assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
		// The emptied group falls back to its one placeholder row.
		assertEquals("[还没有收藏]", childTexts(own, 0).toString());
		// Reopening the screen shows that the removal reached the server.
		own = (ExpandableListView) collects(UserUtil.myId).findViewById(R.id.own_collect_listview);
		waitLoaded(own);
		assertEquals("[还没有收藏]", childTexts(own, 0).toString());
	}

	@Test
	public void anotherUsersCollectionTabsAskForFocusAndHotLists() {
		// 赵六 follows only 张三, who has collected restaurant 3 and movie 1 but no cinema
		CollectListActivity activity = collects(4);
		// The contacts tab is hidden on another user's collections, which leaves the focus and hot
		// tabs.
		assertEquals(View.GONE, activity.findViewById(R.id.contact_collect_btn).getVisibility());
		activity.findViewById(R.id.focus_collect_btn).performClick();
		ExpandableListView focus = (ExpandableListView) activity.findViewById(R.id.focus_collect_listview);
		waitLoaded(focus);
		assertTrue(childTexts(focus, 1).contains("远山的呼唤"));
		assertEquals("[还没有收藏]", childTexts(focus, 2).toString());
		activity.findViewById(R.id.hot_collect_btn).performClick();
		ExpandableListView hot = (ExpandableListView) activity.findViewById(R.id.hot_collect_listview);
		waitLoaded(hot);
		// The hot list's group 2 holds real rows instead of the placeholder.
		assertFalse(childTexts(hot, 2).contains("还没有收藏"));
	}

	// helpers

	static UserProfileActivity profile(long userId) {
		// The screens read the user id from the cn.elritor.user.id extra as a long.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class);
		intent.putExtra("cn.elritor.user.id", userId);
		// Not made visible, so no layout pass runs while the request thread fills the trend list
		// (the adapter's rows change there before the UI thread is told).
		UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).create().start()
				.resume().get();
		// The list is wrapped in a HeaderViewListAdapter, so the MyTrendAdapter inside is
		// unwrapped to read its loading flag.
		final ListView list = (ListView) activity.findViewById(R.id.user_trend_listview);
		// Checking for a null adapter first avoids a cast on a list whose adapter is not set yet.
		TestServer.waitFor(() -> list.getAdapter() != null
				&& !((MyTrendAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).loading);
		return activity;
	}

	/**
	 * Goes through TestServer.setup, unlike profile, and waits until the list's adapter stops
	 * loading.
	 */
	private static ExpandableListView userList(long userId, int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class);
		intent.putExtra("cn.elritor.user.id", userId);
		intent.putExtra("cn.elritor.user.type", type);
		final ExpandableListView list = (ExpandableListView) TestServer.setup(Robolectric
				.buildActivity(UserListActivity.class, intent)).get().findViewById(R.id.user_listview);
		TestServer.waitFor(() -> !((UserExpandableListAdapter) list.getExpandableListAdapter()).loading);
		return list;
	}

	/**
	 * Returns without waiting; callers wait on each tab's list once they need it.
	 */
	private static CollectListActivity collects(long userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectListActivity.class);
		intent.putExtra("cn.elritor.user.id", userId);
		return TestServer.setup(Robolectric.buildActivity(CollectListActivity.class, intent)).get();
	}

	private static void waitLoaded(final ExpandableListView list) {
		TestServer.waitFor(() -> !((CollectExpandableListAdapter) list.getExpandableListAdapter()).loading);
	}

	/** The rows of a group as the user sees them: name and, where shown, the button's label. */
	private static List<String> rows(ExpandableListView list, int group) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
			// No view is passed for reuse, so every call asks the adapter for a new row.
			View row = list.getExpandableListAdapter().getChildView(group, i, false, null, list);
			Button btn = (Button) row.findViewById(R.id.btn);
			String text = ((TextView) row.findViewById(R.id.text1)).getText().toString();
			// For example, a visible button labelled 关注 on zhaoliu's row gives "zhaoliu 关注"; a
			// hidden button gives just the name.
			rows.add(btn.getVisibility() == View.VISIBLE ? text + " " + btn.getText() : text);
		}
		return rows;
	}

	/**
	 * The button belongs to a row built for that group and child, and clicking it is how the tests
	 * act on that child.
	 */
	private static Button button(ExpandableListView list, int group, int child) {
		return (Button) list.getExpandableListAdapter().getChildView(group, child, false, null, list)
				.findViewById(R.id.btn);
	}

	/**
	 * Like rows, but reads only the text1 view, so placeholder rows such as 还没有收藏 come back as
	 * their text.
	 */
	private static List<String> childTexts(ExpandableListView list, int group) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
			texts.add(((TextView) list.getExpandableListAdapter().getChildView(group, i, false, null, list)
					.findViewById(R.id.text1)).getText().toString());
		}
		return texts;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
