/*
 * Shows a user's collections in tabbed expandable lists. When the user id from the intent equals
 * UserUtil.myId there are four tabs, including a contacts tab; for anyone else there are three,
 * and the contacts button and list are hidden. Requests, adapters and list views are kept in
 * arrays indexed by tab position, sized to the tab count. Only the first tab loads in onCreate.
 * Each other tab is loaded the first time the ListTabClickListener callback onClickTab selects it.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;

import cn.elritor.ListTabClickListener;
import cn.elritor.R;
import cn.elritor.jinterface.GetCollectList;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.listadapter.CollectExpandableListAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.UserUtil;
import cn.elritor.widget.EventTab;

public class CollectListActivity extends Activity implements ListTabClickListener{
	private CollectExpandableListAdapter[] collectExpandableListAdapters;
	private ExpandableListView[] collectListViews;
	private GetCollectList[] getCollectLists;
	
	private Handler handler = new Handler();
	private long userId;


	EventTab listviewTab;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        ActivityUtil.setContentWithFrameWithStart(this, handler, R.layout.collect_list);
        
        Intent intent = getIntent();
		// A missing extra gives -1, and createAdapter then leaves targetId unset.
		userId = intent.getLongExtra("cn.elritor.user.id", -1);
		
		if(userId == UserUtil.myId) {
	        listviewTab = new EventTab(4, this);
			
			listviewTab.buttons[0] = (Button)findViewById(R.id.my_collect_btn);
			listviewTab.buttons[0].setText("我的收藏");
			listviewTab.buttons[1] = (Button)findViewById(R.id.contact_collect_btn);
	        listviewTab.buttons[1].setVisibility(View.VISIBLE);
	        
			listviewTab.buttons[2] = (Button)findViewById(R.id.focus_collect_btn);
			listviewTab.buttons[3] = (Button)findViewById(R.id.hot_collect_btn);

			listviewTab.views[0] = findViewById(R.id.own_collect_listview);
			listviewTab.views[1] = findViewById(R.id.contact_collect_listview);
			listviewTab.views[2] = findViewById(R.id.focus_collect_listview);
			listviewTab.views[3] = findViewById(R.id.hot_collect_listview);

			// The arrays must have as many slots as there are tabs, because tab positions index
			// them directly.
			collectListViews = new ExpandableListView[4];
			collectExpandableListAdapters = new CollectExpandableListAdapter[4];
			getCollectLists = new GetCollectList[4];
		} else {
	        listviewTab = new EventTab(3, this);
			
			listviewTab.buttons[0] = (Button)findViewById(R.id.my_collect_btn);
			listviewTab.buttons[0].setText("他的收藏");
			ActivityUtil.hideView(this, R.id.contact_collect_btn);
			
			listviewTab.buttons[1] = (Button)findViewById(R.id.focus_collect_btn);
			listviewTab.buttons[2] = (Button)findViewById(R.id.hot_collect_btn);
	
			listviewTab.views[0] = findViewById(R.id.own_collect_listview);
			ActivityUtil.hideView(this, R.id.contact_collect_listview);
			listviewTab.views[1] = findViewById(R.id.focus_collect_listview);
			listviewTab.views[2] = findViewById(R.id.hot_collect_listview);
	
			collectListViews = new ExpandableListView[3];
			collectExpandableListAdapters = new CollectExpandableListAdapter[3];
			getCollectLists = new GetCollectList[3];
		}
        listviewTab.initTabs();
		ActivityUtil.initBackBtn(this);

        createAdapter(0);
    }

    private void createAdapter(int index) {
		// Example: for another user, tab 2 (hot) gets type 3, the same type as the hot tab in the
		// four-tab layout, while tab 0 keeps type 0.
		getCollectLists[index] = new GetCollectList();
		// The request type is the tab position in the four-tab layout; without the contact tab,
		// the tabs after the first are one type further on.
		getCollectLists[index].type = (userId == UserUtil.myId || index == 0) ? index : index + 1;
		// targetId is set only for a positive id; otherwise it keeps the request's default.
		if(userId > 0) {
			getCollectLists[index].targetId = userId;
		}
		
		collectExpandableListAdapters[index] = new CollectExpandableListAdapter(getCollectLists[index], this);
		((ExpandableListView)listviewTab.views[index]).setAdapter(collectExpandableListAdapters[index]);		
		((ExpandableListView)listviewTab.views[index]).expandGroup(0);
		((ExpandableListView)listviewTab.views[index]).expandGroup(1);
		((ExpandableListView)listviewTab.views[index]).expandGroup(2);		
		((ExpandableListView)listviewTab.views[index]).setOnItemClickListener(collectExpandableListAdapters[index]);

		// The three groups are opened and the adapter also takes item clicks before the background
		// load fills it.
		JInterfaceUtil.runInterfaceInNewThread(this, getCollectLists[index], handler, collectExpandableListAdapters[index].afterFinishLoadingRunnable);
    }
    
	// Tab lists are loaded lazily on first selection
	@Override
	public void onClickTab(int newSelection, int oldSelection) {
		// A null adapter slot marks a tab never loaded, so selecting a tab again does not reload
		// it.
		if(collectExpandableListAdapters[newSelection] == null) {
			createAdapter(newSelection);
		}
	}
}
