/*
 * Shows the trend list for one topic, whose id and title come from the launching intent. onCreate
 * builds the screen. initListAdapter wires a GetTopicTrendList request into the list adapter.
 * refreshList runs that request on a new thread, handing it the handler and the adapter's
 * afterFinishLoadingRunnable. The refresh button, pull-to-refresh and the first load all go
 * through refreshList, so it may only run after initListAdapter has created the request and
 * adapter.
 */
package cn.elritor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import cn.elritor.R;
import cn.elritor.jinterface.GetTopicTrendList;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.listadapter.TopicTrendAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.TrendUtil;
import cn.elritor.widget.PullToRefreshListView;
import cn.elritor.widget.PullToRefreshListView.OnRefreshListener;

public class TopicTrendListActivity extends FragmentActivity {
	long topicId;
	String topicTitle;
	private PullToRefreshListView listview;
	private TopicTrendAdapter adapter;
	private Handler handler = new Handler();
	GetTopicTrendList getTopicTrendList;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        
        // A missing id extra yields the -1 default, which ends the activity before any view is set
        // up.
        topicId = intent.getLongExtra("cn.elritor.topic.id", -1);
        topicTitle = intent.getStringExtra("cn.elritor.topic.title");
        
        if(topicId == -1) {
        	finish();
        } else {
        	// Android requires the window feature to be requested before setContentView.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.topic_trend_list);
        
        ActivityUtil.assignStringField(this, R.id.title_text, topicTitle);
        
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        
        ActivityUtil.initBackBtn(this);
        
        View refreshBtn = findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		refreshList();
        	}
        });
        
        ActivityUtil.initCreateCommentViewWithTopicId(this, TrendUtil.I_EXPRESS_TYPE, R.id.i_express, topicId);
        
        initListAdapter();
        refreshList();
        }
    }
    
    public void initListAdapter() {
    	getTopicTrendList = new GetTopicTrendList();
    	getTopicTrendList.topicId = topicId;
    	// The adapter is built on the same request object that refreshList later resets and
    	// reruns, and it also serves as item-click and scroll listener.
    	adapter = new TopicTrendAdapter(getTopicTrendList, this, true, listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(adapter);
		listview.setOnScrollListener(adapter);
		
		listview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
		});
    }
    
    public void refreshList() {
    	listview.prepareForRefresh();
		// The reset applies only once a trend list exists. It empties the list, returns to page 1
		// with no timestamp, marks the adapter as loading and redraws before the new request
		// starts.
		if(getTopicTrendList.trends != null) {
			getTopicTrendList.trends.clear();
			getTopicTrendList.pageNumber = 1;
			getTopicTrendList.timestamp = null;
			adapter.loading = true;
			adapter.notifyDataSetChanged();
		}
		JInterfaceUtil.runInterfaceInNewThread(this, getTopicTrendList, handler, adapter.afterFinishLoadingRunnable);
	}
}
