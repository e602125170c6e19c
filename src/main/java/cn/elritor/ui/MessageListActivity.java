/*
 * Shows the message thread with one other user, whose id arrives as the cn.elritor.user.id extra.
 * onCreate closes the screen when that id is missing (-1), when nobody is logged in (UserUtil.myId
 * is -1), or when it equals the user's own id; otherwise it builds a MessageAdapter over a
 * GetMessages request and starts loading.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;

import cn.elritor.R;
import cn.elritor.jinterface.GetMessages;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.listadapter.MessageAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.UserUtil;

public class MessageListActivity extends Activity {
	
	private ListView listView;
	
	private long userId;
	
	private Handler handler = new Handler();
	
	private GetMessages getMessages = null;
	
	private MessageAdapter messageAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		userId = getIntent().getLongExtra("cn.elritor.user.id", -1);
		// Checked before setContentView, so an early finish never inflates the layout.
		if (userId == -1 || UserUtil.myId == -1 || UserUtil.myId == userId) {
			finish();
			return;
		}
		
		setContentView(R.layout.message_list);
		
		listView = (ListView)findViewById(R.id.listview);
		
		createMessageAdapter();
		
		ActivityUtil.initBackBtn(this);
	}
	
	private void createMessageAdapter() {
		getMessages = new GetMessages();
		getMessages.targetId = userId;
		messageAdapter = new MessageAdapter(getMessages, this, true, listView);
		
		listView.setAdapter(messageAdapter);
		
		listView.setOnItemClickListener(messageAdapter);
		listView.setOnScrollListener(messageAdapter);
		
		// The adapter was built over getMessages, and its afterFinishLoadingRunnable is passed as
		// the completion callback for this load.
		JInterfaceUtil.runInterfaceInNewThread(this, getMessages, handler, messageAdapter.afterFinishLoadingRunnable);
		
		// Sets the same listener a second time, as above.
		listView.setOnItemClickListener(messageAdapter);
	}

}
