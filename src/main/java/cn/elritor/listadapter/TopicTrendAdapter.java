/*
 * Shows the trends of one topic from GetTopicTrendList in a PullToRefreshListView. A placeholder
 * row appears when the loaded list is empty, and one extra row while loading or when more pages
 * remain. loadMore advances pageNumber, copies last_timestamp into timestamp and starts the
 * request through JInterfaceUtil with afterFinishLoadingRunnable. That runnable clears loading. It
 * then either refreshes the list at the same row or, when the list is at the top, only ends the
 * refresh state. hasMorePage is false while loading, so the loading row and the load-more row
 * never both count.
 */
package cn.elritor.listadapter;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;

import cn.elritor.R;
import cn.elritor.jinterface.GetTopicTrendList;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.util.TrendUtil;
import cn.elritor.widget.PullToRefreshListView;

public class TopicTrendAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Bound to the creating thread and passed to both JInterfaceUtil and TrendUtil.
	 */
	private Handler handler = new Handler();
	private GetTopicTrendList getTopicTrendList;
	private FragmentActivity activity;
	private PullToRefreshListView listview;
	public boolean loading;
	public Runnable afterFinishLoadingRunnable;
	public Runnable afterLoadFailedRunnable;

	public TopicTrendAdapter(GetTopicTrendList getTopicTrendList, FragmentActivity activity,
			boolean loading, PullToRefreshListView listview) {
		this.getTopicTrendList = getTopicTrendList;
		this.activity = activity;
		this.loading = loading;
		this.listview = listview;
		this.afterFinishLoadingRunnable = new Runnable() {
			
			@Override
			public void run() {
				TopicTrendAdapter.this.loading = false;
				// A first visible row above 0 means the user is inside the list, so the data is
				// refreshed and the position restored. At the top, only onRefreshComplete is
				// called, with no notifyDataSetChanged from this adapter.
				int idx = listview.getFirstVisiblePosition();
				if(idx > 0) {
					notifyDataSetChanged();
					listview.setSelectionFromTop(idx, 0);
				} else {
					listview.onRefreshComplete();
				}
			}
		};
		this.afterLoadFailedRunnable = new Runnable() {
			
			@Override
			public void run() {
				TopicTrendAdapter.this.loading = false;
				
				listview.onRefreshComplete();
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getCount() {
		int count = 0;
		if(getTopicTrendList != null && getTopicTrendList.trends != null){
			count = getTopicTrendList.trends.size();
			// A loaded, empty list shows one row: the empty row of getView.
			if(count == 0 && !loading){
				count = 1;
			}
		}
		// Adds at most one row, because hasMorePage returns false while loading. Example: no
		// trends, not loading, page 1 of 2 gives 1 + 1 = 2 rows.
		if(loading || hasMorePage()){
			count++;
		}
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		int count = getCount();
		View rowView = null;
		// While loading, row 0 is a blank EditText 10 pixels high with no background, in place of
		// the first trend row. With no trends, loading makes the count 1, so this spacer is the
		// only row.
		if(loading && position == 0) {
			rowView = new EditText(activity);
			rowView.setLayoutParams(new AbsListView.LayoutParams (AbsListView.LayoutParams.MATCH_PARENT, 10));
			rowView.setBackgroundResource(0);
		} else if(loading && position == count - 1) {
			rowView = inflater.inflate(R.layout.loading_item, null);
			rowView.setBackgroundResource(R.drawable.trend_one);
		} else if(hasMorePage() && position == count - 1) {
			rowView = inflater.inflate(R.layout.load_more_item, null);
			rowView.setBackgroundResource(R.drawable.trend_one);
		} else {
			// An empty list reaches here only when not loading, at position 0, and shows the
			// no_trend placeholder.
			if(getTopicTrendList.trends.size() == 0){
				rowView = inflater.inflate(R.layout.no_trend, null);
				rowView.setBackgroundResource(R.drawable.trend_one);
			} else {
				final TrendItem item = getTopicTrendList.trends.get(position);
				// position and count are passed on so TrendUtil knows where the row sits in the
				// list.
				rowView = TrendUtil.createTrendItemView(activity, handler, inflater, item, position, count, true, false, true);
			}
		}
    	return rowView;
	}

	@Override
	public Object getItem(int position) {
		return (getTopicTrendList.trends != null && position < getTopicTrendList.trends.size()) ? getTopicTrendList.trends.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not trend ids, so they shift when rows change.
		return position;
	}

    public void loadMore(){
    	this.loading = true;
		notifyDataSetChanged();
		this.getTopicTrendList.pageNumber++;
		// The request for the next page carries the previous last_timestamp as its timestamp.
		this.getTopicTrendList.timestamp = this.getTopicTrendList.last_timestamp;
    	JInterfaceUtil.runInterfaceInNewThread(activity, this.getTopicTrendList, handler, this.afterFinishLoadingRunnable);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count = getCount();
		// Only the footer reacts. Trend rows get no click handling here.
		if(position == count - 1) {
			if(!loading && hasMorePage()) {
				TopicTrendAdapter.this.loadMore();
				return;
			} else if(loading) {
				return;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastItem = firstVisibleItem + visibleItemCount;
		if(!loading && hasMorePage() && getCount() == lastItem){
			loadMore();
		}
	}
	
	public boolean hasMorePage() {
		// The leading !loading makes getCount, getView and onScroll treat the list as having no
		// further page while a request runs.
		return !loading && (getTopicTrendList.pageNumber != null && getTopicTrendList.totalPages != null && getTopicTrendList.totalPages > 1 && getTopicTrendList.pageNumber < getTopicTrendList.totalPages);
	}

}
