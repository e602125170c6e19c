/*
 * Shows one trend followed by its paged replies in a ListView. Row 0 is the trend passed in as
 * trendItem. Replies from GetSingleComment follow, shifted by one, and an optional footer shows
 * loading, load more or load failed. Each reply's button writes an "@name:" prefix into the shared
 * edit box and opens input. Paging works as in the list adapters: loadMore bumps pageNumber and
 * runs GetSingleComment through JInterfaceUtil with afterFinishLoadingRunnable. That runnable
 * clears both flags and refreshes at the same first visible row.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.elritor.R;
import cn.elritor.jinterface.GetSingleComment;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.ReplyItem;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.TrendUtil;

public class TrendDetailListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private Handler handler = new Handler();
	private GetSingleComment getSingleComment;
	private TrendItem trendItem;
	private FragmentActivity activity;
	private ListView listview;
	public boolean loading;
	public boolean loadFailed;
	/**
	 * The reply input shared by every reply row's button; prefixes are written into it.
	 */
	public EditText edit;
	public Runnable afterFinishLoadingRunnable;
	public Runnable afterLoadFailedRunnable;

	public TrendDetailListAdapter(GetSingleComment getSingleComment, TrendItem trendItem, FragmentActivity activity,
			boolean loading, ListView listview, EditText edit) {
		this.getSingleComment = getSingleComment;
		this.activity = activity;
		this.loading = loading;
		this.listview = listview;
		this.trendItem = trendItem;
		this.edit = edit;
		this.loadFailed = false;
		this.afterFinishLoadingRunnable = new Runnable() {
			
			@Override
			public void run() {
				TrendDetailListAdapter.this.loading = false;
				loadFailed = false;
				// Position captured before the refresh and restored after, so appended replies do
				// not move the list to another row.
				int idx = listview.getFirstVisiblePosition();
				notifyDataSetChanged();
				listview.setSelectionFromTop(idx, 0);
			}
		};
		this.afterLoadFailedRunnable = new Runnable() {
			
			@Override
			public void run() {
				TrendDetailListAdapter.this.loading = false;
				loadFailed = true;
				
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getCount() {
		int count = 0;
		if(getSingleComment != null && getSingleComment.replies != null){
			count = getSingleComment.replies.size();
		}
		// first row shows the trend itself
		count++;
		// Example: 10 replies and page 1 of 2 give 10 + 1 + 1 = 12 rows. The trend is at 0,
		// replies at 1 to 10 and the footer at 11.
		if(loading || hasMorePage() || loadFailed){
			count++;
		}
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		int count = getCount();
		View rowView = null;
		// The footer tests run first, in the order loading, load more, failed, so row 0 is the
		// trend only when it is not the last row.
		if(loading && position == getCount() - 1) {
			rowView = inflater.inflate(R.layout.loading_item, null);
		} else if(hasMorePage() && position == count - 1) {
			rowView = inflater.inflate(R.layout.load_more_item, null);
		} else if(loadFailed && position == count - 1) {
			rowView = inflater.inflate(R.layout.load_failed_item, null);
		} else {
			if(position == 0){
				// The trend row always gets position 0 and the full row count.
				rowView = TrendUtil.createTrendItemView(activity, handler, inflater, this.trendItem, 0, count, false, true, true);
			} else {
				// Replies are shifted by one: position 1 shows replies[0].
				final ReplyItem item = getSingleComment.replies.get(position - 1);
				rowView = inflater.inflate(R.layout.reply_item, null);
				ActivityUtil.assignUserImageField(rowView, R.id.user_image,	item.replierIcon, item.sex, activity, item.replierId, 2);
				ActivityUtil.assignStringFieldWithEmotion(rowView, R.id.content_text, item.content);
				ActivityUtil.assignStringField(rowView, R.id.username_text, item.replierName);
				ActivityUtil.assignDateTimeField(rowView, R.id.time_text, item.time);
				ActivityUtil.assignDistanceField(rowView, R.id.distance_text, item.distance);
				Button replyBtn = (Button) rowView.findViewById(R.id.reply_btn);
				replyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A prefix already anywhere in the text makes the tap do nothing, with no
						// focus or keyboard change. Otherwise the prefix goes in front. Example:
						// replierName "x" and text "hi" give "@x:hi".
						String current = edit.getText().toString();
						String prefix = "@" + item.replierName + ":";
						if(current == null){
							edit.setText(prefix);
						}else if(current.contains(prefix)){
							return;
						}else{
							edit.setText(prefix + current);
						}
						// The cursor sits right after the prefix, at index 3 in the example, so
						// typing goes between the prefix and the old text.
						edit.setSelection(prefix.length());
						edit.requestFocus();
						ActivityUtil.showInput(activity, edit);
					}
				});
			}
		}
    	return rowView;
	}

	@Override
	public Object getItem(int position) {
		// Replies are offset by one, as in getView: position 1 returns the first reply and the trend
		// row none.
		return (getSingleComment.replies != null && position > 0 && position <= getSingleComment.replies.size()) ? getSingleComment.replies.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, with the trend row at 0.
		return position;
	}

    public void loadMore(){
    	this.loading = true;
		notifyDataSetChanged();
		// Advanced before the request so it fetches the following page.
		this.getSingleComment.pageNumber++;
    	JInterfaceUtil.runInterfaceInNewThread(activity, this.getSingleComment, handler, this.afterFinishLoadingRunnable);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count = getCount();
		// Only the last row reacts. A failed footer, or any other row, gets no action.
		if(position == count - 1) {
			if(!loading && hasMorePage()) {
				TrendDetailListAdapter.this.loadMore();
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
		// The !loading check here is the only thing that stops a second request, because
		// hasMorePage does not look at loading.
		if(!loading && hasMorePage() && getCount() == lastItem){
			loadMore();
		}
	}
	
	public boolean hasMorePage() {
		// Example: page 1 of 3 gives true. A null page value, or totalPages of 1, gives false.
		return getSingleComment.pageNumber != null && getSingleComment.totalPages != null &&
				getSingleComment.totalPages > 1 && getSingleComment.pageNumber < getSingleComment.totalPages;
	}

}
