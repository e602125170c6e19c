/*
 * Opens two screens straight from built intents while logged in as a fixed seeded account, waits
 * for their asynchronous loads, and reads each row's text straight from the adapters. One test
 * lists the conversation with user 2, newest first; the other lists the friend grid.
 */
package cn.elritor.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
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

import cn.elritor.R;
import cn.elritor.TestServer;
import cn.elritor.listadapter.MessageAdapter;

/** The screens nothing in the app starts, started with their intents, as 张三 (user 1). */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

	@Before
	public void setUp() throws Exception {
		TestServer.startApp();
		TestServer.login("zhangsan", "123456");
	}

	@Test
	public void conversationShowsBothSidesWithThatUserOnly() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class);
		// This extra picks the other side of the conversation; only messages between the logged-in
		// user and user 2 may appear.
		intent.putExtra("cn.elritor.user.id", 2L);
		final ListView list = (ListView) TestServer.setup(Robolectric.buildActivity(MessageListActivity.class, intent)).get()
				.findViewById(R.id.listview);
		// The adapter clears its loading flag when the page arrives; reading rows earlier would
		// see an empty or partial list.
		TestServer.waitFor(() -> !((MessageAdapter) list.getAdapter()).loading);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.content_text)).getText()
					.toString());
		// newest first; 王五's message to 张三 is not part of it
		assertEquals("[远山的呼唤，星光影城见。, 好啊，看哪部？, 周末一起去看电影吗？]", texts.toString());
	}

	@Test
	public void findFriendsShowsTheUsersInOnesContacts() {
		final GridView grid = (GridView) TestServer.setup(Robolectric.buildActivity(ITaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ITaActivity.class))).get()
				.findViewById(R.id.grid);
		// Waits for the first cell, then requires exactly one, so extra users would fail the test.
		TestServer.waitFor(() -> grid.getAdapter().getCount() > 0);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("sunqi_99", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.text1))
				.getText().toString());
	}
}
