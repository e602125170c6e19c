/*
 * Shows a paged list of topics in a ListView, with one extra footer row at the end for the
 * loading, load more or load failed state. The constructor sets itself as the list's adapter and
 * scroll listener. Scrolling to the footer, or clicking it, calls loadMore. loadMore advances
 * pageNumber and passes the request, handler and afterFinishLoadingRunnable to
 * JInterfaceUtil.runInterfaceInNewThread. That runnable clears the flags and refreshes the list at
 * the same first row. Tapping a topic row opens TopicTrendListActivity with the topic's id and
 * title.
 */
package cn.elritor.listadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.elritor.R;
import cn.elritor.jinterface.GetTopicList;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.TopicItem;
import cn.elritor.ui.TopicTrendListActivity;
import cn.elritor.util.ActivityUtil;

public class TopicListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the adapter; it
	 * is handed to JInterfaceUtil together with the completion runnable.
	 */
	private Handler handler = new Handler();
	private GetTopicList getTopicList;
	private Activity activity;
	private ListView listview;
	/**
	 * Footer flags read by getCount and getView. getView tests loading, then hasMorePage, then
	 * loadFailed, so loading wins when several hold.
	 */
	public boolean loading;
	public boolean loadFailed;
	public Runnable afterFinishLoadingRunnable;
	public Runnable afterLoadFailedRunnable;

	public TopicListAdapter(GetTopicList getTopicList, Activity activity,
			boolean loading, ListView listview) {
		this.getTopicList = getTopicList;
		this.activity = activity;
		this.loading = loading;
		this.listview = listview;
		this.loadFailed = false;
		this.afterFinishLoadingRunnable = new Runnable() {
			
			@Override
			public void run() {
				TopicListAdapter.this.loading = false;
				loadFailed = false;
				// The first visible position is read before the refresh and restored after it, so
				// the list stays anchored on the same row, placed at offset 0.
				int idx = listview.getFirstVisiblePosition();
				notifyDataSetChanged();
				listview.setSelectionFromTop(idx, 0);
			}
		};
		// Clears loading and sets loadFailed, so the failed footer row is shown.
		this.afterLoadFailedRunnable = new Runnable() {
			
			@Override
			public void run() {
				TopicListAdapter.this.loading = false;
				loadFailed = true;
				
				notifyDataSetChanged();
			}
		};
		// Once the list is shown, onScroll drives automatic paging.
		listview.setAdapter(this);
		listview.setOnScrollListener(TopicListAdapter.this);
	}

	@Override
	public int getCount() {
		// Example: 20 topics and pageNumber 1 of 3 give 20 + 1 = 21 rows, with the footer at
		// position 20.
		int count = 0;
		if(getTopicList != null && getTopicList.topics != null){
			count = getTopicList.topics.size();
		}
		// one extra row for the loading / load more / load failed footer
		if(loading || hasMorePage() || loadFailed){
			count++;
		}
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		int count = getCount();
		View rowView = null;
		// Only the last position can become a footer. With 20 topics and loading set, position 20
		// gets the loading row.
		if(loading && position == getCount() - 1) {
			rowView = inflater.inflate(R.layout.loading_item, null);
		} else if(hasMorePage() && position == count - 1) {
			rowView = inflater.inflate(R.layout.load_more_item, null);
		} else if(loadFailed && position == count - 1) {
			rowView = inflater.inflate(R.layout.load_failed_item, null);
		} else {
			// Reached only for positions below the topic count, because whenever a footer exists
			// it takes the last index.
			final TopicItem item = getTopicList.topics.get(position);
			rowView = inflater.inflate(R.layout.topic_item, null);
			ActivityUtil.assignImageFieldOrHide(rowView, R.id.image, item.topicIcon, 0);
			ActivityUtil.assignStringField(rowView, R.id.title_text, item.topicTitle);
			ActivityUtil.assignStringField(rowView, R.id.content_text, item.topicContent);
			// Builds the same intent as onItemClick, so a tap on the row view opens the topic
			// directly.
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, TopicTrendListActivity.class);
					intent.putExtra("cn.elritor.topic.id", item.id);
					intent.putExtra("cn.elritor.topic.title", item.topicTitle);
					activity.startActivity(intent);
				}
			});
		}
    	return rowView;
	}

	@Override
	public Object getItem(int position) {
		// The footer position is past the end of topics, so it returns null.
		return (getTopicList.topics != null && position < getTopicList.topics.size()) ? getTopicList.topics.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return (getTopicList.topics != null && position < getTopicList.topics.size()) ? getTopicList.topics.get(position).id : -1;
	}

    /**
     * loading is set and the list is refreshed before the request starts, so the footer turns into
     * the loading row at once. The !loading checks in onScroll and onItemClick then stop a second
     * request from starting.
     */
    public void loadMore(){
    	this.loading = true;
		notifyDataSetChanged();
		this.getTopicList.pageNumber++;
    	JInterfaceUtil.runInterfaceInNewThread(activity, this.getTopicList, handler, this.afterFinishLoadingRunnable);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count = getCount();
		// Footer tap: it loads the next page when idle with pages left, and is ignored while
		// loading. A load-failed footer falls through to getItem, gets null and does nothing.
		if(position == count - 1) {
			if(!loading && hasMorePage()) {
				TopicListAdapter.this.loadMore();
				return;
			} else if(loading) {
				return;
			}
		}
		final TopicItem item = (TopicItem) getItem(position);
		if(item != null){
			Intent intent = new Intent(activity, TopicTrendListActivity.class);
			intent.putExtra("cn.elritor.topic.id", item.id);
			intent.putExtra("cn.elritor.topic.title", item.topicTitle);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Equals getCount only when the footer is on screen. Example: 21 rows, 12 visible from row
		// 9, so 9 + 12 = 21.
		int lastItem = firstVisibleItem + visibleItemCount;
		if(!loading && hasMorePage() && getCount() == lastItem){
			loadMore();
		}
	}
	
	public boolean hasMorePage() {
		// A null pageNumber or totalPages means no more pages, and so does a single page. Example:
		// page 2 of 3 gives true; page 3 of 3 gives false.
		return (getTopicList.pageNumber != null && getTopicList.totalPages != null && getTopicList.totalPages > 1 && getTopicList.pageNumber < getTopicList.totalPages);
	}

}
