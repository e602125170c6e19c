/*
 * Backs a ListView with the trend items held in a GetComment result, adding one trailing row for
 * the loading, load-more or load-failed state, or a single placeholder row when there are no items
 * and nothing is pending. Paging runs in a loop: scrolling to the end or tapping the last row
 * calls loadMore, which sets loading, moves pageNumber on and hands getComment, the handler and
 * afterFinishLoadingRunnable to JInterfaceUtil.runInterfaceInNewThread; that runnable clears
 * loading and refreshes the list. The public loading and loadFailed flags are shared state read by
 * getCount and getView, so both must agree on which trailing row exists. Taps on other rows open a
 * trend detail screen or the registration screen.
 */
package cn.elritor.listadapter;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.elritor.R;
import cn.elritor.jinterface.GetComment;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.ReplyItem;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.ui.RegActivity;
import cn.elritor.ui.TrendDetailActivity;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.TrendUtil;
import cn.elritor.util.UserUtil;

public class DetailTrendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Created on the thread that builds the adapter; it is passed both to the loader and to
	 * TrendUtil when item rows are built.
	 */
	private Handler handler = new Handler();
	private GetComment 	getComment;
	private FragmentActivity		activity;
	private ListView 		listview;
	/**
	 * Public so callers can set or clear it; while true, getCount adds the trailing loading row,
	 * and onScroll and onItemClick will not start another load.
	 */
	public boolean	loading;
	public boolean	loadFailed;
	public Runnable 		afterFinishLoadingRunnable;
	public Runnable 		afterLoadFailedRunnable;
	
	public DetailTrendAdapter(GetComment getComment, FragmentActivity activity, boolean loading, ListView listview) {	
		this.getComment = getComment;
		this.activity = activity;
		this.loading = loading;
		this.listview = listview;
		
		// Clears loading, refreshes, then scrolls back to the row that was first visible, at
		// offset 0, so rows appended from the new page do not move the user's place in the list.
		afterFinishLoadingRunnable = new Runnable() {
    		public void run() {
    			DetailTrendAdapter.this.loading = false;
    			
    			DetailTrendAdapter.this.notifyDataSetChanged();
    			
    			// Read after the first refresh so the saved position refers to the list as it now
    			// stands.
    			int idx = DetailTrendAdapter.this.listview.getFirstVisiblePosition();
    			DetailTrendAdapter.this.notifyDataSetChanged();	    			
    			
    			DetailTrendAdapter.this.listview.setSelectionFromTop(idx, 0);
    		}
        };
        
        // Loading ends and loadFailed is set, so getCount keeps a trailing row for the load-failed
        // item.
        afterLoadFailedRunnable = new Runnable() {
    		public void run() {
    			DetailTrendAdapter.this.loading = false;
    			loadFailed = true;
    			
    			DetailTrendAdapter.this.notifyDataSetChanged();	    			
    		}
        };
	}
	
	/**
	 * Worked cases: 10 comments while loading or with more pages gives 11 rows; 0 comments with
	 * nothing pending gives 1 placeholder row; 0 comments while loading gives 1, the loading row
	 * alone.
	 */
	public int getCount() {	
		int baseCount = 
				getComment != null && getComment.comments != null ? 
						getComment.comments.size()
						: 0;
		
		// At most one extra row is added, however many of the three flags are true.
		if (loading || hasMorePage() || loadFailed) {
			return baseCount + 1; 
		} else if (baseCount == 0) {
			return 1;
		} else {
			return baseCount;
		}
	}

	public View getReplyView(ReplyItem item, LayoutInflater inflater, ViewGroup parent) {
		View rowView = inflater.inflate(R.layout.embed_reply_item, parent, false);

		ActivityUtil.assignUserImageField(rowView, R.id.user_image, item.replierIcon,  item.sex, activity, item.replierId, 2);
		ActivityUtil.assignStringField(rowView, R.id.content_text, item.content);		
		ActivityUtil.assignStringField(rowView, R.id.username_text, item.replierName);
		ActivityUtil.assignDateTimeField(rowView, R.id.create_time_text, item.time);
		
		return rowView;
	}

	/**
	 * convertView is ignored, so every call inflates a fresh row. For the last row the checks run
	 * in a fixed order: loading first, then more pages, then load failed.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		
		LayoutInflater inflater = activity.getLayoutInflater();
		int count = getCount();
		
		if (loading && position == count - 1) {			
			rowView = inflater.inflate(R.layout.loading_item, null);
			
			rowView.setBackgroundResource(R.drawable.trend_one);
		} else if (hasMorePage() && position == count - 1) {			
			rowView = inflater.inflate(R.layout.load_more_item, null);
			
			rowView.setBackgroundResource(R.drawable.trend_one);
		} else if (loadFailed && position == count - 1) {			
			rowView = inflater.inflate(R.layout.load_failed_item, null);
			
			rowView.setBackgroundResource(R.drawable.trend_one);
		} else if (getComment.comments == null || getComment.comments.size() == 0) {
			if (getComment.type == 2) {
				rowView = inflater.inflate(R.layout.no_trend_and_invite, null);
			} else {
				rowView = inflater.inflate(R.layout.no_trend, null);
			}
			
			rowView.setBackgroundResource(R.drawable.trend_one);
		} else {
			// Here position is below any trailing row, so it indexes the comments directly.
			TrendItem item = getComment.comments.get(position);
			
			// Position and count are passed on so TrendUtil knows where the row sits in the list.
			rowView = TrendUtil.createTrendItemView(activity, handler, inflater, item, position, count, true, 
					false, false);
		} 
				
		return rowView;
	}

	/**
	 * Builds the reply list inside a trend row. Without replies, the reply layout is hidden.
	 */
	public void createReplyLayout(View rowView, LayoutInflater inflater, TrendItem item) {
		LinearLayout replyLayout = (LinearLayout)rowView.findViewById(R.id.reply_list_layout);
		
		if (item.replies != null && item.replies.size() != 0) {
			replyLayout.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// A split line is added before every reply except the first, so n replies add 2n-1
			// children; for example, 3 replies give 5 views. All of them share one width-filling,
			// height-wrapping LayoutParams.
			for (int i = 0; i < item.replies.size(); i++) {				
				if (i > 0) {
					ImageView imageView = new ImageView(activity);	         
					imageView.setBackgroundResource(R.drawable.split_line);										
					imageView.setLayoutParams(layoutParam);
					
					replyLayout.addView(imageView);
				}
				
				View replyRowView = getReplyView(item.replies.get(i), inflater, replyLayout);
																	
				replyLayout.addView(replyRowView, layoutParam);
			}
		} else {
			replyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null for positions past the comments, such as the trailing status row.
	 */
	public Object getItem(int position) {
		return getComment.comments != null && position < getComment.comments.size() ? 
				getComment.comments.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * loading is set and the list refreshed before the request starts, so the loading row shows at
	 * once. pageNumber is raised on the same getComment object that is handed to the loader.
	 */
	public void loadMore() {
		loading = true;
		notifyDataSetChanged();
		getComment.pageNumber ++;
		JInterfaceUtil.runInterfaceInNewThread(activity,
				getComment, 
				handler,
				afterFinishLoadingRunnable);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the last row while idle with more pages starts a load. Tapping it while loading
		// does nothing. The list's positions count the header view, the adapter's do not.
		int count = getCount();
		if (position - listview.getHeaderViewsCount() == count - 1) {
			if (!loading) {
				if (hasMorePage()) {
					loadMore();
					
					return;
				}				
			} else {			
				return;
			}
		} 
		
		// List position 0 is treated as the header, and the rest are shifted down by one. For
		// example, tapping list position 3 opens comments[2].
		if (position > 0) {
			Object oitem = getItem(position - 1);
			if (oitem != null && oitem instanceof TrendItem) {
				TrendItem item = (TrendItem)oitem;
				
				Intent intent = null;
				
				// Registration-request trends go to RegActivity when myId is -1; every other trend
				// opens TrendDetailActivity with its fields as extras.
				if (item.type == TrendUtil.REQUEST_REGISTER_TYPE && UserUtil.myId == -1) { // not logged in
					intent = new Intent(activity, RegActivity.class);
				} else {
					intent = new Intent(activity, TrendDetailActivity.class);
					
					intent.putExtra("cn.elritor.trend.id", item.trendId);
					intent.putExtra("cn.elritor.comment.creator.name", item.nickname);
					intent.putExtra("cn.elritor.trend.type", item.type);
					intent.putExtra("cn.elritor.comment.content", item.content);
					intent.putExtra("cn.elritor.comment.image", item.icon);
					intent.putExtra("cn.elritor.comment.creator.image", item.userIcon);
					// A missing createTime is sent as -1L rather than as a time in milliseconds.
					intent.putExtra("cn.elritor.comment.time", item.createTime != null ? item.createTime.getTime() : -1L);
					intent.putExtra("cn.elritor.comment.sex", item.sex);	
					intent.putExtra("cn.elritor.comment.creator.id", item.userId);
					intent.putExtra("cn.elritor.trend.target.name", item.name);
					intent.putExtra("cn.elritor.trend.target.id", item.targetId);
					intent.putExtra("cn.elritor.trend.distance", item.distance);
				}
								
				if (intent != null) {					
					activity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * lastItem counts the rows up to the end of the visible window. For example, first 5 plus 6
	 * visible is 11, which matches getCount for 10 comments with more pages, so the next page
	 * loads. The loading check stops repeat requests while one is still running.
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
	 * A null pageNumber or totalPages means there are no more pages. For example, page 1 of 3 is
	 * true, while page 3 of 3 and page 1 of 1 are false.
	 */
	public boolean hasMorePage() {
		return getComment.pageNumber != null && getComment.totalPages != null &&
				getComment.totalPages > 1 && getComment.pageNumber < getComment.totalPages;
	} 
}
