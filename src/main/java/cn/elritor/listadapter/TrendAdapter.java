/*
 * Shows the trends loaded by GetTrends in a PullToRefreshListView. It adds a placeholder row for
 * an empty result and one footer row while loading or when pages remain. Scrolling to the footer,
 * or tapping it, calls loadMore. loadMore bumps pageNumber, sets timestamp from last_timestamp and
 * runs the request on a new thread with afterFinishLoadingRunnable. When the request ends, the
 * runnable clears loading. It refreshes and restores the scroll row if the list was scrolled down,
 * or calls onRefreshComplete if it was at the top.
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
import cn.elritor.jinterface.GetTrends;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.util.TrendUtil;
import cn.elritor.widget.PullToRefreshListView;

public class TrendAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Handler of the constructing thread, given to JInterfaceUtil and TrendUtil.
	 */
	private Handler handler = new Handler();
	private GetTrends getTrends;
	private FragmentActivity activity;
	private PullToRefreshListView listview;
	public boolean loading;
	public Runnable afterFinishLoadingRunnable;
	public Runnable afterLoadFailedRunnable;

	public TrendAdapter(GetTrends getTrends, FragmentActivity activity,
			boolean loading, PullToRefreshListView listview) {
		this.getTrends = getTrends;
		this.activity = activity;
		this.loading = loading;
		this.listview = listview;
		this.afterFinishLoadingRunnable = new Runnable() {
			
			@Override
			public void run() {
				TrendAdapter.this.loading = false;
				// At position 0 the load is handled as the end of a pull-to-refresh. The adapter
				// does not notify there itself.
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
				TrendAdapter.this.loading = false;
				
				listview.onRefreshComplete();
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getCount() {
		int count = 0;
		if(getTrends != null && getTrends.trends != null){
			count = getTrends.trends.size();
			// A loaded, empty list shows one row: the empty row of getView.
			if(count == 0 && !loading){
				count = 1;
			}
		}
		// hasMorePage already excludes loading, so this adds one row at most. Example: 8 trends
		// and page 1 of 4 give 9 rows, with load more at position 8.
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
		// While loading, row 0 becomes a 10-pixel blank EditText with no background.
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
			// Reached when the list is empty and not loading, at position 0.
			if(getTrends.trends.size() == 0){
				// type 2 picks no_trend_and_invite as the empty placeholder; any other type uses
				// no_trend.
				if(getTrends.type == 2){
					rowView = inflater.inflate(R.layout.no_trend_and_invite, null);
				}else{
					rowView = inflater.inflate(R.layout.no_trend, null);
				}
				rowView.setBackgroundResource(R.drawable.trend_one);
			} else {
				final TrendItem item = getTrends.trends.get(position);
				// The trend at this index goes to TrendUtil with its position and the total row
				// count.
				rowView = TrendUtil.createTrendItemView(activity, handler, inflater, item, position, count, true, false, true);
			}
		}
    	return rowView;
	}

	@Override
	public Object getItem(int position) {
		return (getTrends.trends != null && position < getTrends.trends.size()) ? getTrends.trends.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Returns the position itself; there are no stable ids.
		return position;
	}

    public void loadMore(){
    	this.loading = true;
		notifyDataSetChanged();
		this.getTrends.pageNumber++;
		// Sets timestamp from last_timestamp before the page request, so the request uses the
		// value last stored there.
		this.getTrends.timestamp = this.getTrends.last_timestamp;
    	JInterfaceUtil.runInterfaceInNewThread(activity, this.getTrends, handler, this.afterFinishLoadingRunnable);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count = getCount();
		// A tap on the load-more footer starts the next page; a tap during loading is dropped.
		if(position == count - 1) {
			if(!loading && hasMorePage()) {
				TrendAdapter.this.loadMore();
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
		// Fires when the last visible row is the final row, as long as no request runs and a page
		// remains.
		if(!loading && hasMorePage() && getCount() == lastItem){
			loadMore();
		}
	}
	
	public boolean hasMorePage() {
		// Returns false while loading, even if pages remain.
		return !loading && (getTrends.pageNumber != null && getTrends.totalPages != null && getTrends.totalPages > 1 && getTrends.pageNumber < getTrends.totalPages);
	}

}
