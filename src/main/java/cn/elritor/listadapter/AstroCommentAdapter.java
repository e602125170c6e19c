/*
 * Lists one astro sign's comments from a shared GetAstroComment request and pages through them.
 * getCount adds at most one trailing row, and getView chooses it in this order: the loading row,
 * then the load-more row, then the no-trend row when there are no comments. loadMore sets loading,
 * advances pageNumber and reruns the request in the background, and afterFinishLoadingRunnable
 * clears loading and redraws. Reaching the end by scrolling and tapping the last row both call
 * loadMore, each guarded by !loading and hasMorePage.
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
import android.widget.ListView;

import cn.elritor.R;
import cn.elritor.jinterface.GetAstroComment;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.util.TrendUtil;

/**
 * The paged comments of one astro sign, like DetailTrendAdapter: one trailing row while loading
 * or while more pages remain, one "no trend" row when there are none.
 */
public class AstroCommentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private Handler handler = new Handler();
	private GetAstroComment getAstroComment;
	private FragmentActivity activity;
	private ListView listview;
	public boolean loading;
	public Runnable afterFinishLoadingRunnable;

	public AstroCommentAdapter(GetAstroComment getAstroComment, FragmentActivity activity, boolean loading, ListView listview) {
		this.getAstroComment = getAstroComment;
		this.activity = activity;
		this.loading = loading;
		this.listview = listview;

		// The first visible position is kept across notifyDataSetChanged and restored at offset 0,
		// so the list does not jump back when a page arrives.
		afterFinishLoadingRunnable = new Runnable() {
			public void run() {
				AstroCommentAdapter.this.loading = false;
				int idx = AstroCommentAdapter.this.listview.getFirstVisiblePosition();
				notifyDataSetChanged();
				AstroCommentAdapter.this.listview.setSelectionFromTop(idx, 0);
			}
		};
	}

	public int getCount() {
		int baseCount = getAstroComment.comments != null ? getAstroComment.comments.size() : 0;
		// Example: with 10 comments, page 1 of 3 and not loading, the count is 11 and row 10 is
		// the load-more row. With 0 comments and no pages left, the count is 1 and that row is the
		// no-trend row.
		if (loading || hasMorePage() || baseCount == 0) {
			return baseCount + 1;
		}
		return baseCount;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		int count = getCount();
		View rowView;
		// The loading check comes first, so an empty list that is still loading shows the loading
		// row, not the no-trend row.
		if (loading && position == count - 1) {
			rowView = inflater.inflate(R.layout.loading_item, null);
		} else if (hasMorePage() && position == count - 1) {
			rowView = inflater.inflate(R.layout.load_more_item, null);
		} else if (getAstroComment.comments == null || getAstroComment.comments.size() == 0) {
			rowView = inflater.inflate(R.layout.no_trend, null);
		} else {
			// This branch is reached only for positions below comments.size(), because the
			// trailing row was handled above.
			TrendItem item = getAstroComment.comments.get(position);
			return TrendUtil.createTrendItemView(activity, handler, inflater, item, position, count, true, false, true);
		}
		rowView.setBackgroundResource(R.drawable.trend_one);
		return rowView;
	}

	public Object getItem(int position) {
		// The trailing row has no item, so it yields null.
		return getAstroComment.comments != null && position < getAstroComment.comments.size() ?
				getAstroComment.comments.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void loadMore() {
		loading = true;
		notifyDataSetChanged();
		// The page number is advanced before the request runs, so the request asks for the next
		// page.
		getAstroComment.pageNumber++;
		JInterfaceUtil.runInterfaceInNewThread(activity, getAstroComment, handler, afterFinishLoadingRunnable);
	}

	/** A tap on the load-more row loads the next page; trend rows handle their own taps. */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == getCount() - 1 && !loading && hasMorePage()) {
			loadMore();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This fires when the last visible row is the final row. The !loading guard stops later
		// scroll events from starting a second load while a page is in flight.
		if (!loading && hasMorePage() && getCount() == firstVisibleItem + visibleItemCount) {
			loadMore();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public boolean hasMorePage() {
		// The result is false while either page field is null.
		return getAstroComment.pageNumber != null && getAstroComment.totalPages != null
				&& getAstroComment.pageNumber < getAstroComment.totalPages;
	}
}
