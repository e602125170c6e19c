/*
 * Lists the user's trends from a paged GetMyTrends result, with the same trailing status row for
 * loading, load-more and failure states. The ListView holds a profile header at position 0, so
 * click positions are shifted by one before they are matched to rows. getView and getCount work in
 * unshifted adapter positions. Trend rows are built by TrendUtil.createTrendItemView. Reaching or
 * tapping the footer calls loadMore, which advances the page and runs the request on a new thread
 * with afterFinishLoadingRunnable. Tapping a trend opens TrendDetailActivity, and the creator
 * fields come from the GetUserProfile passed in rather than from the trend.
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
import cn.elritor.jinterface.GetMyTrends;
import cn.elritor.jinterface.GetUserProfile;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.ReplyItem;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.ui.TrendDetailActivity;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.TrendUtil;

public class MyTrendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Bound to the Looper of the thread that creates the adapter. It is also handed to TrendUtil
	 * for every trend row.
	 */
	private Handler handler = new Handler();
	private GetMyTrends trends;
	private FragmentActivity activity;
	public boolean loading;
	private ListView listview;
	/**
	 * Not assigned by the constructor, so it starts false by Java default.
	 */
	public boolean loadFailed;
	/**
	 * Supplies the creator name, icon, sex and id placed on the detail intent.
	 */
	GetUserProfile getUserProfile;

	public Runnable afterFinishLoadingRunnable;
	public Runnable afterLoadFailedRunnable;
	public MyTrendAdapter(GetUserProfile getUserProfile, GetMyTrends trends, FragmentActivity activity, boolean loading, ListView listView) {
		this.trends = trends;
		this.activity = activity;
		this.loading = loading;
		this.listview = listView;
		this.getUserProfile = getUserProfile;
		
		this.afterFinishLoadingRunnable = new Runnable() {
			@Override
			public void run() {
				MyTrendAdapter.this.loading = false;
				loadFailed = false;
				// Reads the first visible row before notifyDataSetChanged and restores it with
				// zero offset afterwards, so the list does not jump when a page is appended.
				int idx = MyTrendAdapter.this.listview.getFirstVisiblePosition();
				MyTrendAdapter.this.notifyDataSetChanged();
				MyTrendAdapter.this.listview.setSelectionFromTop(idx, 0);
			}
		};
		
		this.afterLoadFailedRunnable = new Runnable() {
			@Override
			public void run() {
				MyTrendAdapter.this.loading = false;
				// Leaves loading off and loadFailed on, so getView draws the failure footer.
				loadFailed = true;
				MyTrendAdapter.this.notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getCount() {
		int count = (trends != null && trends.trends != null) ? trends.trends.size() : 0;
		// One extra row holds the status footer whenever a load is running, another page exists,
		// or the last load failed.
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
		
		// Loading is tested before the next-page and failure cases, so a load in progress always
		// shows the loading row.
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
			TrendItem item = trends.trends.get(position);
			// The count passed to TrendUtil includes the footer row, along with the handler and
			// the three flags.
			rowView = TrendUtil.createTrendItemView(activity, this.handler, inflater, item, position, count, true, false, false);
		}

		return rowView;
	}
	
	private void createReplyLayout(View rowView, LayoutInflater inflater, TrendItem item)
	{
		LinearLayout replyLayout = (LinearLayout)rowView.findViewById(R.id.reply_list_layout);
		if (item.replies == null || item.replies.size() == 0)
		{
			replyLayout.setVisibility(View.GONE);
			return;
		}
		else
		{
			replyLayout.setVisibility(View.VISIBLE);
		}
		
		
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

		for (int i=0;i<item.replies.size();i++)
		{
			if (i>0)
			{
				ImageView imageView = new ImageView(activity);
				imageView.setBackgroundResource(R.drawable.split_line);
				imageView.setLayoutParams(layoutParam);
				replyLayout.addView(imageView);
			}
			View replyRowView = getReplyView(item.replies.get(i), inflater, replyLayout);
			
			replyLayout.addView(replyRowView, layoutParam);
		}
	}
	
	/**
	 * Inflates one embedded reply row for the given parent and fills the replier's image, content,
	 * name and time through ActivityUtil.
	 */
	public View getReplyView(ReplyItem item, LayoutInflater inflater, ViewGroup parent)
	{
		// Passing false for attachToRoot lets the parent supply layout params while leaving
		// addView to the caller.
		View rowView = inflater.inflate(R.layout.embed_reply_item, parent, false);
		ActivityUtil.assignUserImageField(rowView, R.id.user_image, item.replierIcon, item.sex, activity, item.replierId, 2);
		ActivityUtil.assignStringField(rowView, R.id.content_text, item.content);
		ActivityUtil.assignStringField(rowView, R.id.username_text, item.replierName);
		ActivityUtil.assignDateTimeField(rowView, R.id.create_time_text, item.time);
		return rowView;
	}

	@Override
	public Object getItem(int position) {
		if (trends.trends != null && position < trends.trends.size())
		{
			return trends.trends.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the footer has one too, and ids move whenever rows shift.
		return position;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count = getCount();
		// Position 0 is the profile header; the rows below it are offset by one.
		if (position < 1) return;
		// After the header offset, position - 1 equal to count - 1 means the footer was tapped.
		// For example, 5 trends plus a footer give a count of 6, and a tap at list position 6 hits
		// it.
		if (position - 1 == count-1)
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
		
		// A null item opens nothing.
		TrendItem item = (TrendItem)this.getItem(position - 1);
		if (item != null)
		{
			Intent intent = new Intent(activity, TrendDetailActivity.class);
			intent.putExtra("cn.elritor.trend.id", item.trendId);
			intent.putExtra("cn.elritor.comment.creator.name", getUserProfile.username);
			intent.putExtra("cn.elritor.trend.type", item.type);
			intent.putExtra("cn.elritor.comment.content", item.content);
			intent.putExtra("cn.elritor.comment.image", item.icon);
			intent.putExtra("cn.elritor.comment.creator.image", getUserProfile.icon);
			// A missing creation time is sent as -1, so the extra is always a long.
			intent.putExtra("cn.elritor.comment.time", item.createTime == null? -1 : item.createTime.getTime());
			intent.putExtra("cn.elritor.comment.sex", getUserProfile.sex);
			intent.putExtra("cn.elritor.comment.creator.id", getUserProfile.userId);
			activity.startActivity(intent);
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleItemCount,
			int totalItemCount) {
		int last = first+visibleItemCount;
		// Starts a load when no load is running, another page exists, and first + visibleItemCount
		// equals this adapter's getCount.
		if (!loading && hasMorePage() && this.getCount() == last)
		{
			loadMore();
		}
		
	}
	
	public void loadMore()
	{
		// Setting loading and notifying before the request turns the footer into the loading row
		// and stops onScroll and onItemClick from starting a second load.
		this.loading = true;
		this.notifyDataSetChanged();
		
		// Reached from this adapter only after hasMorePage was true, so pageNumber is non-null.
		trends.pageNumber = trends.pageNumber+1;

		JInterfaceUtil.runInterfaceInNewThread(activity, this.trends, handler, afterFinishLoadingRunnable);
	}
	
	public boolean hasMorePage()
	{
		// Needs both paging values, more than one page, and a current page below the last. Page 1
		// of 1 gives false.
		return (trends.pageNumber != null && trends.totalPages != null && trends.totalPages > 1 && trends.pageNumber < trends.totalPages);
		
	}

}
