/*
 * Displays a paged MovieList in a ListView, one movie_item row per movie, plus one trailing row
 * showing loading, load-more or load-failed. loadMore sets loading, raises pageNumber and runs the
 * MovieList request through JInterfaceUtil with afterFinishLoadingRunnable, which clears both
 * flags and restores the scroll position. afterLoadFailedRunnable instead sets loadFailed, so the
 * trailing row becomes the load-failed item. Tapping a movie row opens MovieDetailActivity with
 * the row id, which getItemId takes from the movie.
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
import cn.elritor.jinterface.MovieList;
import cn.elritor.jinterface.type.MovieItem;
import cn.elritor.ui.MovieDetailActivity;
import cn.elritor.util.AsyncImageLoader;
import cn.elritor.util.FormatUtil;
import cn.elritor.util.StringUtils;

public class MovieListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private Handler handler = new Handler();
	private MovieList movieList;
	private Activity activity;
	private ListView listview;
	public boolean loading;
	/**
	 * Set only by afterLoadFailedRunnable and cleared by a successful load or the constructor;
	 * while true, getCount keeps a trailing row.
	 */
	public boolean loadFailed;
	public Runnable afterFinishLoadingRunnable;
	public Runnable afterLoadFailedRunnable;
	
	public MovieListAdapter(MovieList movieList, Activity activity, boolean loading, ListView listview) {	
		this.movieList = movieList;
		this.activity = activity;
		this.loading = loading;
		this.listview = listview;
		this.loadFailed = false;
		
		// Clearing loadFailed here removes the failed row once a later load succeeds; the first
		// visible position is then restored at offset 0.
		afterFinishLoadingRunnable = new Runnable() {
    		public void run() {
    			MovieListAdapter.this.loading = false;
    			loadFailed = false;
    			
    			int idx = MovieListAdapter.this.listview.getFirstVisiblePosition();
    			MovieListAdapter.this.notifyDataSetChanged();	    			
    			
    			MovieListAdapter.this.listview.setSelectionFromTop(idx, 0);
    		}
        };
        
        // Sets loadFailed, so the last row shows the load-failed item.
        afterLoadFailedRunnable = new Runnable() {
    		public void run() {
    			MovieListAdapter.this.loading = false;
    			loadFailed = true;
    			
    			MovieListAdapter.this.notifyDataSetChanged();	    			
    		}
        };
	}
	
	/**
	 * For example, 8 movies after a failed load gives 9 rows, the last one the load-failed item;
	 * with no flag set and no more pages it gives 8.
	 */
	public int getCount() {	
		int baseCount = movieList != null && movieList.movies != null ? 
				movieList.movies.size() : 0;
		
		if (loading || hasMorePage() || loadFailed) {
			return baseCount + 1; 
		} else {
			return baseCount;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		
		LayoutInflater inflater = activity.getLayoutInflater();		
		int count = getCount();
		
		// Last-row precedence is loading, then more pages, then load failed.
		if (loading && position == getCount() - 1) {			
			rowView = inflater.inflate(R.layout.loading_item, null);
		} else if (hasMorePage() && position == count - 1) {			
			rowView = inflater.inflate(R.layout.load_more_item, null);			
		} else if (loadFailed && position == count - 1) {			
			rowView = inflater.inflate(R.layout.load_failed_item, null);			
		} else {
			// Only positions below any trailing row reach here, so the index is always a valid
			// movie.
			MovieItem item = movieList.movies.get(position);
			
            rowView = inflater.inflate(R.layout.movie_item, null);
			
			// Each field is filled only when present and not blank; otherwise the layout's default
			// content stays.
			if (StringUtils.trimToNull(item.movieIcon) != null) {
				ImageView imageView = (ImageView)rowView.findViewById(R.id.movie_item_pic);
				// The image is filled in by AsyncImageLoader, not in this call.
				AsyncImageLoader.getInstance().loadDrawable(item.movieIcon, imageView, 2);
			}
			
			if (StringUtils.trimToNull(item.movieName) != null) {
				TextView text = (TextView)rowView.findViewById(R.id.movie_label);
				text.setText(item.movieName);
			}
			
			if (item.point != null) {
				TextView text = (TextView)rowView.findViewById(R.id.movie_rank);
				// point is converted to a double and formatted by FormatUtil.formatRank.
				text.setText(FormatUtil.formatRank(item.point.doubleValue()));
			}
						
			if (StringUtils.trimToNull(item.type) != null) {
				TextView text = (TextView)rowView.findViewById(R.id.movie_type_text);
				// The type, director, cast and show time texts each get a fixed label in front of
				// the value.
				text.setText("类型: " + item.type);
			}
			
			if (StringUtils.trimToNull(item.director) != null) {
				TextView text = (TextView)rowView.findViewById(R.id.movie_director_text);
				text.setText("导演: "+ item.director);
			}
			
			if (StringUtils.trimToNull(item.actor) != null) {
				TextView text = (TextView)rowView.findViewById(R.id.movie_actor_text);
				text.setText("主演: "+ item.actor);
			}
			
			if (item.time != null) {
				TextView text = (TextView)rowView.findViewById(R.id.movie_start_date_text);
				text.setText("放映时间: "+ item.time);
			}
		} 
		
		return rowView;
	}

	public Object getItem(int position) {
		return movieList.movies != null && position < movieList.movies.size() ? 
				movieList.movies.get(position) : null;
	}

	/**
	 * The movie's id becomes the row id that onItemClick passes to the detail screen; the trailing
	 * row gets -1.
	 */
	public long getItemId(int position) {		
		return movieList.movies != null && position < movieList.movies.size() ? 
				movieList.movies.get(position).id : -1;
	}

	public void loadMore() {
		loading = true;
		notifyDataSetChanged();
		movieList.pageNumber ++;
		JInterfaceUtil.runInterfaceInNewThread(activity,
				movieList, 
				handler,
				afterFinishLoadingRunnable);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int count = getCount();
		// A tap on the last row while idle with more pages loads the next page, and while loading
		// it is ignored.
		if (position == count - 1) {
			if (!loading) {
				if (hasMorePage()) {
					loadMore();
					
					return;
				}				
			} else {			
				return;
			}
		} 
		
		// The id argument is the row id from getItemId, which is how the detail screen receives
		// the movie id.
		Intent intent = new Intent(activity, MovieDetailActivity.class);
		intent.putExtra("cn.elritor.movie.id", id);
		activity.startActivity(intent);
	}

	/**
	 * A load starts once the visible window reaches getCount. For example, first 4 plus 5 visible
	 * equals 9 rows for 8 movies with more pages.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastItem = firstVisibleItem + visibleItemCount;
		
		if (!loading && hasMorePage() && getCount() == lastItem) {			
			loadMore();
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	/**
	 * True only when both page fields are set, totalPages is above 1 and pageNumber is still below
	 * it.
	 */
	public boolean hasMorePage() {
		return movieList.pageNumber != null && movieList.totalPages != null &&
				movieList.totalPages > 1 && movieList.pageNumber < movieList.totalPages;
	} 
}
