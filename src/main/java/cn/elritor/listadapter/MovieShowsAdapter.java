/*
 * Feeds a ListView with cinema rows from a paged MovieShows result and adds one trailing status
 * row that shows loading, a "load more" prompt or a load failure. Scrolling that last row into
 * view or tapping it calls loadMore. loadMore marks the adapter as loading, advances the page
 * number and runs the MovieShows request on a new thread through JInterfaceUtil, passing this
 * adapter's handler and afterFinishLoadingRunnable. The loading and loadFailed flags and the
 * paging values together decide getCount and which row getView builds. Tapping a cinema row opens
 * CinemaDetailActivity with the movie name, time list and cinema id.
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
import cn.elritor.jinterface.MovieShows;
import cn.elritor.jinterface.type.MovieShowItem;
import cn.elritor.ui.CinemaDetailActivity;
import cn.elritor.util.AsyncImageLoader;
import cn.elritor.util.FormatUtil;
import cn.elritor.util.ScreenUtil;
import cn.elritor.util.StringUtils;

public class MovieShowsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Created together with the adapter, so it is bound to the Looper of the thread that
	 * constructs the adapter.
	 */
	private Handler handler = new Handler();
	private MovieShows movieShows;
	private Activity activity;
	/**
	 * Set by the caller and read only when the intent for CinemaDetailActivity is built.
	 */
	public String movieName;
	private ListView listview;
	public boolean loading;
	public boolean loadFailed;
	
	public Runnable afterFinishLoadingRunnable;
	public Runnable afterLoadFailedRunnable;
	public MovieShowsAdapter(MovieShows movieShows, Activity activity, boolean loading, ListView listview) {
		this.movieShows = movieShows;
		this.activity = activity;
		this.loading = loading;
		this.listview = listview;
		this.loadFailed = false;
		
		this.afterFinishLoadingRunnable = new Runnable() {
			@Override
			public void run() {
				MovieShowsAdapter.this.loading = false;
				loadFailed = false;
				// The first visible position is read before the refresh and restored afterwards
				// with a top offset of zero, so the list stays on that row when rows are appended.
				int idx = MovieShowsAdapter.this.listview.getFirstVisiblePosition();
				MovieShowsAdapter.this.notifyDataSetChanged();
				MovieShowsAdapter.this.listview.setSelectionFromTop(idx, 0);
			}
		};
		
		this.afterLoadFailedRunnable = new Runnable() {
			@Override
			public void run() {
				MovieShowsAdapter.this.loading = false;
				// Leaves loading off and loadFailed on, so getView draws the failure row in the
				// footer slot.
				loadFailed = true;
				MovieShowsAdapter.this.notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getCount() {
		int count = (movieShows != null && movieShows.movieShows != null) ? movieShows.movieShows.size() : 0;
		// One extra row is reserved for the status footer. For example, 10 cinemas on page 1 of 3
		// give 11 rows, with the footer at position 10.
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
		
		// The footer checks run in this order, so loading wins over a pending next page, and the
		// failure row appears only when neither applies.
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
			// Any other position is a real cinema. Each row is inflated fresh, and a field is
			// filled only when its value is non-blank, so blank values leave the layout's
			// defaults.
			MovieShowItem item = movieShows.movieShows.get(position);
			rowView = inflater.inflate(R.layout.cinema_item, null);
			if (StringUtils.trimToNull(item.cinemaIcon) != null)
			{
				ImageView imageView = (ImageView)rowView.findViewById(R.id.image);
				AsyncImageLoader.getInstance().loadDrawable(item.cinemaIcon, imageView, 2);
			}
			if (StringUtils.trimToNull(item.cinemaName) != null)
			{
				TextView text = (TextView)rowView.findViewById(R.id.name_text);
				text.setText(item.cinemaName);
			}
			if (item.distance != null)
			{
				TextView text = (TextView)rowView.findViewById(R.id.distance_text);
				text.setText(FormatUtil.formatDistance(item.distance));
			}
			if (StringUtils.trimToNull(item.address) != null)
			{
				TextView text = (TextView)rowView.findViewById(R.id.address_text);
				text.setText(item.address);
			}
			if (StringUtils.trimToNull(item.shortTimeList) != null)
			{
				TextView text = (TextView)rowView.findViewById(R.id.short_time_text);
				text.setText(item.shortTimeList);
			}
			
		}
		// The first row gets the top background, and so does a lone footer when the list is empty.
		// Padding is set after the background because setting a background resource can apply the
		// drawable's own padding.
		if (position == 0)
		{
			rowView.setBackgroundResource(R.drawable.gray_top_back);
			int padding = ScreenUtil.dip2px(6);
			rowView.setPadding(padding, padding, padding, padding);
		}
		else
		{
			rowView.setBackgroundResource(R.drawable.gray_middle_back);
		}

		return rowView;
	}

	@Override
	public Object getItem(int position) {
		if (movieShows.movieShows != null && position < movieShows.movieShows.size())
		{
			return movieShows.movieShows.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (movieShows.movieShows != null && position < movieShows.movieShows.size())
		{
			// The footer position has no cinema behind it, so it reports -1.
			return movieShows.movieShows.get(position).cinemaId;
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
		// A tap on the last row starts the next load when more pages exist, and is ignored while a
		// load is running.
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
		
		MovieShowItem item = (MovieShowItem)this.getItem(position);
		
		Intent intent = new Intent(activity, CinemaDetailActivity.class);
		intent.putExtra("cn.elritor.movie.name", movieName);
		intent.putExtra("cn.elritor.movie.timelist", item.timeList);
		intent.putExtra("cn.elritor.cinema.id", item.cinemaId);
		activity.startActivity(intent);
		
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleItemCount,
			int totalItemCount) {
		// first + visibleItemCount equals getCount only once the footer is on screen. For example,
		// first 5 with 6 visible in an 11-row list starts a load.
		int last = first+visibleItemCount;
		if (!loading && hasMorePage() && this.getCount() == last)
		{
			loadMore();
		}
		
	}
	
	public void loadMore()
	{
		// Setting loading and notifying first turns the footer into the loading row and keeps
		// onScroll and onItemClick from calling loadMore again until the finish runnable clears
		// the flag.
		this.loading = true;
		this.notifyDataSetChanged();
		
		// Both callers here reach this only after hasMorePage returned true, so pageNumber is
		// non-null and below totalPages.
		movieShows.pageNumber = movieShows.pageNumber+1;

		JInterfaceUtil.runInterfaceInNewThread(activity, movieShows, handler, afterFinishLoadingRunnable);
	}
	
	public boolean hasMorePage()
	{
		// True only when both values are known, there is more than one page, and the current page
		// is below the last. Page 2 of 3 gives true; page 3 of 3 and page 1 of 1 give false.
		return (movieShows.pageNumber != null && movieShows.totalPages != null && movieShows.totalPages > 1 && movieShows.pageNumber < movieShows.totalPages);
		
	}

}
