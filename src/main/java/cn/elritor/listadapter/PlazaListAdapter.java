/*
 * Lists plazas from a paged PlazaList result and adds one trailing status row for loading, load
 * more or failure. Scrolling that footer into view or tapping it calls loadMore, which marks
 * loading, advances pageNumber and runs the request on a new thread. afterFinishLoadingRunnable
 * then clears loading and refreshes while keeping the scroll position. Each plaza row shows its
 * name, its description or address, distance, icon and an optional collector list. Tapping a plaza
 * opens PlazaDetailActivity with its id.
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
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.PlazaList;
import cn.elritor.jinterface.type.PlazaItem;
import cn.elritor.ui.PlazaDetailActivity;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.AsyncImageLoader;
import cn.elritor.util.StringUtils;

public class PlazaListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Bound to the Looper of the thread that builds the adapter.
	 */
	private Handler handler = new Handler();
	private PlazaList plazaList;
	private Activity activity;
	private ListView listview;
	public boolean loading;
	public boolean loadFailed;
	public int collectType;
	
	public Runnable afterFinishLoadingRunnable;
	public Runnable afterLoadFailedRunnable;
	
	public PlazaListAdapter(PlazaList plazaList, Activity activity, boolean loading, ListView listview, int collectType) {
		this.plazaList = plazaList;
		this.activity = activity;
		this.loading = loading;
		this.listview = listview;
		this.collectType = collectType;
		this.loadFailed = false;
		
		this.afterFinishLoadingRunnable = new Runnable() {
			@Override
			public void run() {
				PlazaListAdapter.this.loading = false;
				loadFailed = false;
				// The first visible row is captured before the refresh and restored at zero offset
				// afterwards, so appended rows do not move the view.
				int idx = PlazaListAdapter.this.listview.getFirstVisiblePosition();
				PlazaListAdapter.this.notifyDataSetChanged();
				PlazaListAdapter.this.listview.setSelectionFromTop(idx, 0);
			}
		};
		
		this.afterLoadFailedRunnable = new Runnable() {
			@Override
			public void run() {
				PlazaListAdapter.this.loading = false;
				// Marks the failure, so the footer switches to the failed layout on the next
				// getView.
				loadFailed = true;
				PlazaListAdapter.this.notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getCount() {
		int count = (plazaList != null && plazaList.plazas != null) ? plazaList.plazas.size() : 0;
		// The extra row is the status footer. For example, 20 plazas with a next page give 21
		// rows.
		if (loading || hasMorePage() || loadFailed)
		{
			count++;
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();

		View rowView;
		
		int count = getCount();
		
		// Loading is checked first, so the load-more row is hidden while a page is being fetched.
		if (loading && position == getCount()-1)
		{
			rowView = inflater.inflate(R.layout.loading_item, null);
		}
		else if (hasMorePage() && position == count-1)
		{
			rowView = inflater.inflate(R.layout.load_more_item, null);
		}
		else if (loadFailed && position == count-1)
		{
			rowView = inflater.inflate(R.layout.load_failed_item, null);
		}
		else
		{
			PlazaItem item = plazaList.plazas.get(position);
			rowView = inflater.inflate(R.layout.location_item, null);

			ActivityUtil.assignStringField(rowView, R.id.location_item_label, item.shopName);

			// A blank description falls back to the address. The returned view is kept so its line
			// limit can be set below.
			TextView descriptionTextView = ActivityUtil.assignStringField(rowView, R.id.location_item_description, StringUtils.isBlank(item.description) ? item.address : item.description);
			

			ActivityUtil.assignDistanceField(rowView, R.id.location_item_distance, item.distance);
			if (StringUtils.trimToNull(item.icon) != null)
			{
				ImageView imageView = (ImageView)rowView.findViewById(R.id.location_item_pic);
				AsyncImageLoader.getInstance().loadDrawable(item.icon, imageView, 3);
			}
			// When collectors are listed, their text view is shown with a colored HTML prefix and
			// the description shrinks to one line; otherwise the description may take two lines.
			if (!StringUtils.isBlank(item.collectorNameList)) {
				TextView textView = ActivityUtil.assignStringFieldWithHtmlPrefix(rowView, R.id.collector_names_text, item.collectorNameList, "<font color='#702541'>\u6536\u85cf\u4eba: </font>");
				textView.setVisibility(View.VISIBLE);
				
				descriptionTextView.setMaxLines(1);
			}
			else {
				descriptionTextView.setMaxLines(2);
			}
			
		}

		return rowView;
	}

	@Override
	public Object getItem(int position) {
		if (plazaList.plazas != null && position < plazaList.plazas.size())
		{
			return plazaList.plazas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (plazaList.plazas != null && position < plazaList.plazas.size())
		{
			// The footer and any out-of-range position have no plaza, so they report -1.
			return plazaList.plazas.get(position).id;
		}
		return -1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count = getCount();
		// On the last row, a possible next page starts loading and a running load swallows the
		// tap; any other last-row case falls through to getItem.
		if (position == count-1)
		{
			if (!loading && hasMorePage())
			{
				loadMore();
				return;
			}
			else if (loading) {
				return;
			}
		}
		
		PlazaItem item = (PlazaItem)this.getItem(position);
		// The footer's getItem is null, so this check keeps a footer tap from opening a detail
		// screen.
		if(item != null)
		{
			Intent intent = new Intent(activity, PlazaDetailActivity.class);
			intent.putExtra("cn.elritor.plaza.id", item.id);
			activity.startActivity(intent);
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleItemCount,
			int totalItemCount) {
		int last = first+visibleItemCount;
		// Loads once the footer becomes visible, that is when first + visibleItemCount equals
		// getCount. The loading flag stops repeat calls while a page is fetched.
		if (!loading && hasMorePage() && this.getCount() == last)
		{
			loadMore();
		}
		
	}
	
	public void loadMore()
	{
		this.loading = true;
		this.notifyDataSetChanged();
		
		// Reached from this adapter only after hasMorePage returned true, which guarantees
		// pageNumber is non-null.
		plazaList.pageNumber = plazaList.pageNumber+1;

		JInterfaceUtil.runInterfaceInNewThread(activity, plazaList, handler, afterFinishLoadingRunnable);
	}
	
	public boolean hasMorePage()
	{
		// Page 1 of 4 gives true; page 4 of 4 and page 1 of 1 give false.
		return (plazaList.pageNumber != null && plazaList.totalPages != null && plazaList.totalPages > 1 && plazaList.pageNumber < plazaList.totalPages);
		
	}

}
