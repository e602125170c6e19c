/*
 * Shows a paged list of topics and a button to create a new one. onCreate builds the query and
 * adapter, then starts the first background load. A successful create result reloads the list and,
 * when the result carries a topic id, opens that topic's trend list.
 */
package cn.elritor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import cn.elritor.R;
import cn.elritor.jinterface.GetTopicList;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.listadapter.TopicListAdapter;
import cn.elritor.util.ActivityUtil;

public class TopicListActivity extends FragmentActivity {

    private ListView listview;

    private Handler handler = new Handler();
    private GetTopicList getTopicList;
    private TopicListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtil.setContentWithFrameWithStart(this, handler,
                R.layout.topic_list);

        listview = (ListView) findViewById(R.id.listview);
        ActivityUtil.initBackBtn(this);
        // This must run after listview is found and before the fetch, because it creates both
        // getTopicList and adapter, which are used next.
        initListAdapter();

        JInterfaceUtil.runInterfaceInNewThread(this, getTopicList, handler,
                adapter.afterFinishLoadingRunnable);

        View createBtn = findViewById(R.id.create_topic_btn);
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TopicListActivity.this, 
                        CreateTopicActivity.class);
                startActivityForResult(intent, ActivityUtil.CREATE_TOPIC_REQUEST_CODE);
            }
        });

    }

    public void initListAdapter() {
        getTopicList = new GetTopicList();
        adapter = new TopicListAdapter(getTopicList, this, true, listview);
    }

    public void refreshList() {
        // The clear and page reset happen only once topics exist; before the first load, the query
        // runs in the state it was created in.
        if (getTopicList.topics != null) {
            getTopicList.topics.clear();
            getTopicList.pageNumber = 1;
            adapter.loading = true;
            adapter.notifyDataSetChanged();
        }
        JInterfaceUtil.runInterfaceInNewThread(this, getTopicList,
                handler, adapter.afterFinishLoadingRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ActivityUtil.CREATE_TOPIC_REQUEST_CODE
                && resultCode == RESULT_OK) {
            refreshList();
            if (data != null) {
                // A value of -1 means the result carried no id, so only the refresh happens.
                long topicId = data.getLongExtra("cn.elritor.topic.id", -1);
                String title = data.getStringExtra("cn.elritor.topic.title");
                if (topicId != -1) {
                    Intent intent = new Intent(TopicListActivity.this,
                            TopicTrendListActivity.class);
                    intent.putExtra("cn.elritor.topic.id", topicId);
                    intent.putExtra("cn.elritor.topic.title", title);
                    startActivity(intent);
                }
            }
        }
    }

}
