/*
 * Tests the topic list, a topic's trend list and the form for a new topic, under Robolectric with
 * TestServer. rowOf finds a topic's row once the list has rows, and tests click that row's own
 * view to open the topic. The paging test creates a topic and 21 posts through JInterfaceUtil,
 * then reads the TopicTrendAdapter unwrapped from the list's header adapter. The form test plays
 * EffectActivity's part by writing the resized photo file and passing RESULT_OK. It then hands the
 * form's result to the topic list, which opens the new topic.
 */
package cn.elritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.elritor.R;
import cn.elritor.TestServer;
import cn.elritor.jinterface.Comment;
import cn.elritor.jinterface.CreateTopic;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.TopicItem;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.listadapter.TopicTrendAdapter;
import cn.elritor.util.ActivityUtil;

/**
 * The topic screens: the list, one topic's trends, creating a topic. The list screens are only
 * created, not laid out: their requests add rows from the request thread before the adapter
 * is told, and a layout pass in between would throw.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {

	@Before
	public void setUp() throws Exception {
		// No login here; the tests that post log in themselves.
		TestServer.startApp();
	}

	private static Intent topicListIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class);
	}

	/** Waits for the list's rows and returns the row of the topic with this title (-1 if none). */
	private static int rowOf(ListView list, String title) {
		// A single row is not taken as loaded, so the wait is for more than one.
		TestServer.waitFor(() -> list.getAdapter().getCount() > 1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only TopicItem rows are matched, so rows holding anything else are passed over.
			if (item instanceof TopicItem && title.equals(((TopicItem) item).topicTitle))
				return i;
		}
		return -1;
	}

	@Test
	public void theListOpensATopicsTrends() {
		Activity activity = Robolectric.buildActivity(TopicListActivity.class, topicListIntent()).create().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		int row = rowOf(list, "周末去哪儿");

		// The row's own view is clicked, so its click listener decides what starts.
		list.getAdapter().getView(row, null, list).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicTrendListActivity.class.getName(), opened.getComponent().getClassName());
		// 周末去哪儿 is topic 1 in the seeded data.
		assertEquals(1L, opened.getLongExtra("cn.elritor.topic.id", -1));
		assertEquals("周末去哪儿", opened.getStringExtra("cn.elritor.topic.title"));
	}

	@Test
	public void refreshAfterTheSecondPageShowsTheFirstAgain() {
		// Any topic created next belongs to zhaoliu.
		TestServer.login("zhaoliu", "123456");
		CreateTopic topic = new CreateTopic();
		topic.title = "翻页话题";
		// A successful run fills in topic.id, which the posts and the intent use.
		assertTrue(JInterfaceUtil.runInterface(null, topic));
		for (int i = 1; i <= 21; i++) {
			Comment post = new Comment();
			// Type 200 with a topicId posts into that topic.
			post.type = 200;
			post.topicId = topic.id;
			post.content = "第" + i + "条";
			assertTrue(JInterfaceUtil.runInterface(null, post));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicTrendListActivity.class);
		intent.putExtra("cn.elritor.topic.id", topic.id);
		intent.putExtra("cn.elritor.topic.title", topic.title);
		Activity activity = Robolectric.buildActivity(TopicTrendListActivity.class, intent).create().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		TopicTrendAdapter adapter = (TopicTrendAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		TestServer.waitFor(() -> !adapter.loading && adapter.getCount() == 21); // 20 and the load-more row
		// Newest first: the last post made, 第21条, heads the first page.
		assertEquals("第21条", ((TrendItem) adapter.getItem(0)).content);

		list.performItemClick(null, 21, 21); // the load-more row, below the refresh header
		TestServer.waitFor(() -> !adapter.loading);
		assertEquals(21, adapter.getCount());
		// The second page brings one post, 第1条, and the load-more row goes, so the count stays at
		// 21.
		assertEquals("第1条", ((TrendItem) adapter.getItem(20)).content);

		activity.findViewById(R.id.refresh_btn).performClick();
		TestServer.waitFor(() -> !adapter.loading);
		assertEquals(21, adapter.getCount());
		// Refresh starts over at the first page, with the newest post back in row 0.
		assertEquals("第21条", ((TrendItem) adapter.getItem(0)).content);
	}

	@Test
	public void aNewTopicWithItsPhotoAppearsInTheList() throws Exception {
		// Only a signed-in user may create the topic.
		TestServer.login("wangwu", "123456");
		Activity topics = Robolectric.buildActivity(TopicListActivity.class, topicListIntent()).create().get();
		topics.findViewById(R.id.create_topic_btn).performClick();
		Intent create = shadowOf(topics).getNextStartedActivity();
		Activity form = TestServer.setup(Robolectric.buildActivity(CreateTopicActivity.class, create)).get();
		((EditText) form.findViewById(R.id.topic_edit)).setText("带图的话题");
		((EditText) form.findViewById(R.id.content_edit)).setText("一张照片");

		// What EffectActivity leaves behind: the resized photo, and RESULT_OK.
		form.findViewById(R.id.photo_btn).performClick();
		Intent effect = shadowOf(form).getNextStartedActivity();
		assertEquals(EffectActivity.class.getName(), effect.getComponent().getClassName());
		// The form loads the file at ActivityUtil.getResizedImagePath once the result is OK, so an
		// 8 by 8 JPEG is written there first.
		try (FileOutputStream out = new FileOutputStream(ActivityUtil.getResizedImagePath())) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK with no data is all the form gets back.
		shadowOf(form).receiveResult(effect, Activity.RESULT_OK, null);
		// The image layout shows only once the photo has been taken up.
		assertEquals(View.VISIBLE, form.findViewById(R.id.image_layout).getVisibility());

		form.findViewById(R.id.submit_btn).performClick();
		// The form finishes only after the create request returns.
		TestServer.waitFor(form::isFinishing);
		Intent result = shadowOf(form).getResultIntent();
		long id = result.getLongExtra("cn.elritor.topic.id", -1);

		// Handing the result back makes the topic list start the new topic's screen. The defaults
		// of -1 and -2 differ, so two missing extras cannot pass as equal ids.
		shadowOf(topics).receiveResult(create, shadowOf(form).getResultCode(), result);
		Intent opened = shadowOf(topics).getNextStartedActivity();
		assertEquals(id, opened.getLongExtra("cn.elritor.topic.id", -2));
		ListView list = (ListView) topics.findViewById(R.id.listview);
		// rowOf waits again, because the list reloads to show the new topic.
		int row = rowOf(list, "带图的话题");
		TopicItem item = (TopicItem) list.getAdapter().getItem(row);
		assertEquals(id, (long) item.id);
		// A non-empty icon shows that the photo was sent along with the topic.
		assertFalse(item.topicIcon.isEmpty());

		// The new topic's screen shows its one empty row.
		Activity trends = Robolectric.buildActivity(TopicTrendListActivity.class, opened).create().get();
		ListView trendList = (ListView) trends.findViewById(R.id.listview);
		TopicTrendAdapter adapter = (TopicTrendAdapter) ((HeaderViewListAdapter) trendList.getAdapter()).getWrappedAdapter();
		TestServer.waitFor(() -> !adapter.loading);
		assertEquals(1, adapter.getCount());
		assertEquals("还没有动态", ((TextView) adapter.getView(0, null, trendList)).getText().toString());
	}

	@Test
	public void anEmptyTitleIsRefused() {
		TestServer.login("wangwu", "123456");
		// The form is built with no extras, as when it is opened to make a new topic.
		Activity form = TestServer.setup(Robolectric.buildActivity(CreateTopicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class))).get();
		((EditText) form.findViewById(R.id.content_edit)).setText("没有标题");

		form.findViewById(R.id.submit_btn).performClick();
		// The empty title is refused on the spot with a toast, and the form stays open.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}
}
