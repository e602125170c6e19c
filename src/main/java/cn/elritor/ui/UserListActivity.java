/*
 * Shows a user's follower list or followed list in an expandable list loaded from the server.
 * onCreate reads the user id and list type from the intent and sets the title. createAdapter then
 * connects a GetFriendTrend request to the adapter and runs it on a worker thread.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ExpandableListView;

import cn.elritor.R;
import cn.elritor.jinterface.GetFriendTrend;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.listadapter.UserExpandableListAdapter;
import cn.elritor.util.ActivityUtil;

public class UserListActivity extends Activity{

    private ExpandableListView listView;
    private GetFriendTrend friendTrend;
    private int type;
    private long userId;
    
    Handler handler = new Handler();
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.user_list);
    	listView = (ExpandableListView) findViewById(R.id.user_listview);
    	Intent intent = getIntent();
    	userId = intent.getLongExtra("cn.elritor.user.id", -1);
    	type = intent.getIntExtra("cn.elritor.user.type", 1);
    	// Type 0 titles the screen as a follower list. Any other value, including the default 1,
    	// titles it as a following list.
    	if(type == 0)
    	{
    		ActivityUtil.assignStringField(this, R.id.title_text, "粉丝列表");
    	}
    	else
    	{
    		ActivityUtil.assignStringField(this, R.id.title_text, "关注列表");
    	}
    	createAdapter();
    	ActivityUtil.initBackBtn(this);
   }
    
	private void createAdapter()
	{
		friendTrend = new GetFriendTrend();
		friendTrend.targetId = userId;
		friendTrend.type = type;
		// The adapter and the request share one GetFriendTrend object. The adapter's
		// afterFinishLoadingRunnable is handed to runInterfaceInNewThread together with handler.
		UserExpandableListAdapter userExpandableListAdapter = new UserExpandableListAdapter(friendTrend, this);
		listView.setAdapter(userExpandableListAdapter);
		// Groups 0 to 2 are expanded right away, before the request is started.
		listView.expandGroup(0);
		listView.expandGroup(1);
		listView.expandGroup(2);
		JInterfaceUtil.runInterfaceInNewThread(this, friendTrend, handler, userExpandableListAdapter.afterFinishLoadingRunnable);
	}
}
