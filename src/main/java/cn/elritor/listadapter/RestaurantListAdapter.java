/*
 * Shows a paged list of restaurants and fetches further pages when the user scrolls to or taps the
 * last row; the adapter is also the ListView's click and scroll listener. A footer row is added
 * while a load runs, another page exists or the last load failed, and getView picks its layout
 * from those flags in that order. loadMore sets loading, advances pageNumber and starts the
 * request, and afterFinishLoadingRunnable clears the flags and redraws without moving the scroll
 * position.
 */
package cn.elritor.listadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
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
import cn.elritor.jinterface.RestaurantList;
import cn.elritor.jinterface.type.RestaurantItem;
import cn.elritor.ui.RestaurantDetailActivity;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.AsyncImageLoader;
import cn.elritor.util.FormatUtil;
import cn.elritor.util.StringUtils;

public class RestaurantListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Created with the adapter, so it is bound to the constructing thread's Looper; loadMore
	 * passes it to JInterfaceUtil with the completion runnable.
	 */
	private Handler handler = new Handler();

	private RestaurantList restaurantList;
	private Activity activity;
	public boolean loading;
	private ListView listview;
	public boolean loadFailed;
	public Runnable afterFinishLoadingRunnable;
	public Runnable afterLoadFailedRunnable;

	public RestaurantListAdapter(RestaurantList restaurantList, Activity activity, boolean loading, ListView listview, int collectType) {
		this.restaurantList = restaurantList;
		this.activity = activity;
		this.loading = loading;
		this.listview = listview;
		this.loadFailed = false;

		this.afterFinishLoadingRunnable = new Runnable() {
			@Override
			public void run() {
				RestaurantListAdapter.this.loading = false;
				loadFailed = false;
				
				// The first visible position is read before notifyDataSetChanged and restored with
				// a zero top offset, so appending rows keeps the user on the row they were
				// viewing.
				int idx = listview.getFirstVisiblePosition();
				
				notifyDataSetChanged();
				
				listview.setSelectionFromTop(idx, 0);
			}
		};

		this.afterLoadFailedRunnable = new Runnable() {
			@Override
			public void run() {
				RestaurantListAdapter.this.loading = false;
				loadFailed = true;
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getCount() {
		int size = restaurantList == null || restaurantList.restaurants == null ? 0 : restaurantList.restaurants.size();

	    // One extra row is counted for the footer: 20 restaurants on page 1 of 3 give 21.
	    if (loading || hasMorePage() || loadFailed) {
			return size + 1;
		} else {
			return size;
		}
	}

	@Override
	public Object getItem(int position) {
		return restaurantList.restaurants == null || position >= restaurantList.restaurants.size() ? null
				: restaurantList.restaurants.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Footer positions and a null list give -1; real rows return the restaurant's id.
		return restaurantList.restaurants == null || position >= restaurantList.restaurants.size() ? -1
				: restaurantList.restaurants.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();

		int count = getCount();
		View rowView;
		
		// When several flags are set, the loading footer wins over load-more, which wins over the
		// failed footer.
		if (loading && position == getCount() - 1) {//正在加载中
			rowView = inflater.inflate(R.layout.loading_item,
					null);
		} else if (hasMorePage() && position == count - 1) {
			rowView = inflater.inflate(R.layout.load_more_item,
					null);
		} else if (loadFailed && position == count - 1) {//加载失败
			rowView = inflater.inflate(R.layout.load_failed_item,
					null);
		} else {
			RestaurantItem item = restaurantList.restaurants.get(position);

			rowView = inflater.inflate(R.layout.restaurant_item, null);

			ActivityUtil.assignStringField(rowView, R.id.location_item_label, item.shopName);

			// Falls back to the address when the description is blank.
			String desc = StringUtils.isBlank(item.description) ? item.address
					: item.description;

			TextView descTextView = ActivityUtil.assignStringField(rowView,
					R.id.location_item_description, desc);
			
			ActivityUtil.assignDistanceField(rowView, R.id.location_item_distance, item.distance);

			if (StringUtils.trimToNull(item.icon) != null) {
				ImageView imageView = (ImageView) rowView.findViewById(R.id.location_item_pic);
				
				AsyncImageLoader.getInstance().loadDrawable(item.icon, imageView, 2);
			}
			
			if (!StringUtils.isBlank(item.collectorNameList)) {
				ActivityUtil.assignStringFieldWithHtmlPrefix(rowView,
						R.id.collector_names_text, item.collectorNameList, "<font color='#702541'>收藏人: </font>")
						.setVisibility(View.VISIBLE);
				
				// With collector names shown the description gets one line, otherwise two.
				descTextView.setMaxLines(1);
			} else {
				descTextView.setMaxLines(2);
			}
			
			TextView priceText = (TextView) rowView.findViewById(R.id.price_text);

			// The average price is hidden when it is null or not positive.
			if (item.averagePrice != null && item.averagePrice > 0) {
				Spanned charSequence = Html.fromHtml("<font color='#702541'>人均: </font>" + FormatUtil.format2Int(item.averagePrice));
				priceText.setText(charSequence);
			} else {
				priceText.setVisibility(View.GONE);
			}
		}

		return rowView;
	}
	
	public void loadMore() {
		// The flag is set and the list redrawn first, so the footer becomes the loading row before
		// the request starts; pageNumber is advanced so the request asks for the next page.
		loading = true;
		notifyDataSetChanged();

		restaurantList.pageNumber ++;
		
		JInterfaceUtil.runInterfaceInNewThread(activity, restaurantList, handler, afterFinishLoadingRunnable);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count = getCount();

		// On the footer row, a tap starts the next page when none is loading and is ignored while
		// loading; a failed footer falls through, getItem returns null and nothing opens.
		if (position == count - 1) {
			if (! loading && hasMorePage()) {
				loadMore();
				
				return;
			} else if (loading) {
				return;
			} 
		}

		RestaurantItem restaurantItem = (RestaurantItem)getItem(position);

		if (restaurantItem != null) {
			Intent intent = new Intent(activity, RestaurantDetailActivity.class);
			intent.putExtra("cn.elritor.restaurant.id", restaurantItem.id);
			activity.startActivity(intent);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastItem = firstVisibleItem + visibleItemCount;
		
		if (! loading) {//如果没有加载
			if (hasMorePage()) {//如果有更多，则加载下一页
				// Loads only when the footer is the last visible row: firstVisibleItem 15 with 6
				// visible rows gives lastItem 21, which matches a count of 21, so loadMore runs;
				// the loading flag stops repeat calls as scrolling continues.
				if (getCount() == lastItem) {
					loadMore();
				}
			} 
		} 
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	public boolean hasMorePage() {
		// True only when there is more than one page and the current page is below the total: page
		// 2 of 3 gives true, page 3 of 3 gives false, and a null field gives false.
		return restaurantList.pageNumber != null && restaurantList.totalPages != null 
				&& restaurantList.totalPages > 1 && restaurantList.pageNumber < restaurantList.totalPages;
	}
}
