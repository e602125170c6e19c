/*
 * Lists cinemas page by page, with one extra footer row that shows a loading spinner, a load-more
 * prompt or a load-failed message. Scrolling to the footer or tapping it calls loadMore, which
 * sets loading, advances cinemaList.pageNumber and runs the cinema list request on a new thread,
 * handing it the adapter's handler and afterFinishLoadingRunnable. That runnable clears the flags,
 * refreshes the list and keeps the scroll position. Together, loading, loadFailed and hasMorePage
 * decide the row count and which footer is drawn.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elritor.R;
import cn.elritor.jinterface.CinemaList;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.CinemaItem;
import cn.elritor.ui.CinemaDetailActivity;
import cn.elritor.util.AsyncImageLoader;
import cn.elritor.util.FormatUtil;
import cn.elritor.util.StringUtils;

public class CinemaAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private CinemaList cinemaList;
	private Activity activity;
	private ListView listview;
	/**
	 * Public flags that the caller also sets at construction; while loading is true, onScroll and
	 * onItemClick start no further page load.
	 */
	public boolean loading;
	public boolean loadFailed;
	
	/**
	 * Created on the constructing thread, so it is bound to that thread's Looper; it is passed to
	 * the background request along with the result runnable.
	 */
	private Handler handler;
	public Runnable afterFinishLoadingRunnable;
	public Runnable afterLoadFailedRunnable;
	
	public CinemaAdapter(CinemaList cinemaList, Activity activity, boolean loading, ListView listview) {
		this.handler = new Handler();
		this.cinemaList = cinemaList;
		this.activity = activity;
		this.loading = loading;
		this.listview = listview;
		this.loadFailed = false;
		this.afterFinishLoadingRunnable = new Runnable() {
			public void run() {
				CinemaAdapter.this.loading = false;
				CinemaAdapter.this.loadFailed = false;
				// The first visible position is read before notifyDataSetChanged and restored
				// afterward, so appending a page does not jump the list back to the top.
				int index = CinemaAdapter.this.listview.getFirstVisiblePosition();
				CinemaAdapter.this.notifyDataSetChanged();
				CinemaAdapter.this.listview.setSelectionFromTop(index, 0);
			}
		};
		this.afterLoadFailedRunnable = new Runnable() {
			public void run() {
				CinemaAdapter.this.loading = false;
				CinemaAdapter.this.loadFailed = true;
				CinemaAdapter.this.notifyDataSetChanged();
			}
		};
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (this.cinemaList != null && this.cinemaList.cinemas != null) {
			count = this.cinemaList.cinemas.size();
		}
		// One footer row is added when any of the three states holds: 10 cinemas while loading
		// gives 11.
		return (loading || hasMorePage() || loadFailed) ? count + 1 : count;
	}

	@Override
	public Object getItem(int position) {
		if (this.cinemaList.cinemas == null || position >= this.cinemaList.cinemas.size()) 
			return null;
		return this.cinemaList.cinemas.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (this.cinemaList.cinemas == null || position >= this.cinemaList.cinemas.size())
			return -1;
		return this.cinemaList.cinemas.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = this.activity.getLayoutInflater();
		int count = this.getCount();
		
		View rowView;
		// The footer is chosen by priority: loading, then more pages, then failed. Only the last
		// position can be a footer; any other position is a cinema.
		if (loading && position == this.getCount() - 1) {
			rowView = inflater.inflate(R.layout.loading_item, null);
		} else if (hasMorePage() && position == count-1) {
			rowView = inflater.inflate(R.layout.load_more_item, null);	
		} else if (loadFailed && position == count-1) {
			rowView = inflater.inflate(R.layout.load_failed_item, null);	
		} else {
			CinemaItem item = this.cinemaList.cinemas.get(position);
			rowView = inflater.inflate(R.layout.cinema_item, null);
			
			if (StringUtils.trimToNull(item.cinemaIcon) != null) {
				ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
	            AsyncImageLoader.getInstance().loadDrawable(item.cinemaIcon, imageView, 2);
			}
			
			if (StringUtils.trimToNull(item.cinemaName) != null) {
				TextView textView = (TextView) rowView.findViewById(R.id.name_text);
				textView.setText(item.cinemaName);
			}
			
			if (item.distance != null) {
				TextView textView = (TextView) rowView.findViewById(R.id.distance_text);
				textView.setText(FormatUtil.formatDistance(item.distance));
			}
			
			if (StringUtils.trimToNull(item.address) != null) {
				TextView textView = (TextView) rowView.findViewById(R.id.address_text);
				textView.setText(item.address);
			}
			
			TextView shortTimeTextView = (TextView) rowView.findViewById(R.id.short_time_text);
			shortTimeTextView.setVisibility(View.GONE);
			
		}
			   
		return rowView;
	}

	public void loadMore() {
		this.loading = true;
		this.notifyDataSetChanged();
		
		// Loading is set and the list is redrawn before the request is handed off, so the spinner
		// footer shows while the next page is fetched.
		this.cinemaList.pageNumber++;
		JInterfaceUtil.runInterfaceInNewThread(this.activity, this.cinemaList, this.handler, this.afterFinishLoadingRunnable);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int count = this.getCount();
		// A tap on the last row starts a page load when more pages remain and is ignored while
		// loading. Otherwise, for example when the last row is a cinema, it falls through to open
		// that cinema.
		if (position == count-1) {
			if (!loading && hasMorePage()) {
				loadMore();
				return;
			} else if (loading) {
				return;
			}
		}
		CinemaItem item = (CinemaItem)this.getItem(position);
        
        Intent intent = new Intent(this.activity, CinemaDetailActivity.class);
        intent.putExtra("cn.elritor.cinema.id", item.id);
        intent.putExtra("cn.elritor.cinema.name", item.cinemaName);
        intent.putExtra("cn.elritor.ciname.address", item.address);
        intent.putExtra("cn.elritor.cinema.phone", item.phone);
        intent.putExtra("cn.elritor.cinema.distance", item.distance);
        intent.putExtra("cn.elritor.cinema.image", item.cinemaIcon);
        intent.putExtra("cn.elritor.cinema.latidude", item.latitude);
        intent.putExtra("cn.elritor.cinema.longitude", item.longitude);
        
        this.activity.startActivity(intent);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
 
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastItem = firstVisibleItem + visibleItemCount;
		// Fires when the last visible row is the footer: a first item of 5 with 6 visible gives
		// 11, matching getCount for 10 cinemas plus the footer. The loading check stops repeat
		// calls during the fetch.
		if (!loading && hasMorePage() && this.getCount() == lastItem) {
			loadMore();
		}
	}
	
	public boolean hasMorePage() {
		// Both values must be known and there must be more than one page; page 2 of 3 gives true,
		// page 3 of 3 gives false.
		return this.cinemaList.pageNumber != null && this.cinemaList.totalPages != null && 
		       this.cinemaList.totalPages > 1 && 
		       this.cinemaList.pageNumber < this.cinemaList.totalPages;
	}
	
}
