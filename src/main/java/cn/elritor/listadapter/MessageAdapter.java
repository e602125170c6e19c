/*
 * Shows a paged GetMessages list in a ListView with one trailing row while loading or while more
 * pages remain. Unlike the other adapters it has no load-failed row: afterLoadFailedRunnable only
 * clears loading and refreshes. loadMore starts the next page through JInterfaceUtil with
 * afterFinishLoadingRunnable, which keeps the first visible row in place after the refresh.
 * Tapping the last row or scrolling to it starts that load, and taps on message rows do nothing.
 */
package cn.elritor.listadapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.elritor.R;
import cn.elritor.jinterface.GetMessages;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.MessageItem;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.UserUtil;

public class MessageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private Handler handler = new Handler();
	private GetMessages 	getMessages;
	private Activity 		activity;
	private ListView		listview;
	/**
	 * Read by getCount and getView to decide whether the trailing row is the loading item.
	 */
	public boolean	loading;
	public Runnable 		afterFinishLoadingRunnable;
	public Runnable 		afterLoadFailedRunnable;
	
	public MessageAdapter(GetMessages getMessages, Activity activity, boolean loading, ListView listview) {	
		this.getMessages = getMessages;
		this.activity = activity;
		this.loading = loading;
		this.listview = listview;
		
		// Saves the first visible position, refreshes, and restores it at offset 0, so appended
		// messages do not shift the view.
		afterFinishLoadingRunnable = new Runnable() {
    		public void run() {
    			MessageAdapter.this.loading = false;
    			
    			int idx = MessageAdapter.this.listview.getFirstVisiblePosition();
    			MessageAdapter.this.notifyDataSetChanged();	    			
    			
    			MessageAdapter.this.listview.setSelectionFromTop(idx, 0);
    		}
        };
        
        afterLoadFailedRunnable = new Runnable() {
    		public void run() {
    			MessageAdapter.this.loading = false;
    			
    			MessageAdapter.this.notifyDataSetChanged();	    			
    		}
        };
	}
	
	/**
	 * For example, 20 messages with more pages gives 21 rows; with nothing pending it gives
	 * exactly 20, and 0 messages gives 0 rows.
	 */
	public int getCount() {	
		int baseCount = getMessages != null && getMessages.messages != null ? 
				getMessages.messages.size()
				: 0;
		
		if (loading || hasMorePage()) {
			return baseCount + 1; 
		} else {
			return baseCount;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		
		LayoutInflater inflater = activity.getLayoutInflater();		
		int count = getCount();
		
		// When loading, the loading row wins over the load-more row for the last position.
		if (loading && position == getCount() - 1) {			
			rowView = inflater.inflate(R.layout.loading_item, null);
		} else if (hasMorePage() && position == count - 1) {			
			rowView = inflater.inflate(R.layout.load_more_item, null);
		} else {
			// Reached only for positions below any trailing row, so position indexes the messages
			// directly.
			MessageItem item = getMessages.messages.get(position);
			
			// The left-aligned layout is used for messages whose sourceId differs from the current
			// user's id; there is no other layout, so the user's own messages use it too.
			if (item.sourceId != UserUtil.myId) {
				rowView = inflater.inflate(R.layout.message_left_item, null);
			} else {
				rowView = inflater.inflate(R.layout.message_left_item, null);
			}
			
			ActivityUtil.assignClickableImageFieldOrHide(rowView, R.id.image, item.image, 2, activity);
			ActivityUtil.assignStringField(rowView, R.id.content_text, item.content);			
		} 
		
		return rowView;
	}

	public Object getItem(int position) {
		return getMessages.messages != null && position < getMessages.messages.size() ? 
				getMessages.messages.get(position) : null;
	}

	/**
	 * Uses the message's own id, and -1 for the trailing row.
	 */
	public long getItemId(int position) {		
		return getMessages.messages != null && position < getMessages.messages.size() ? 
				getMessages.messages.get(position).id : -1;
	}

	/**
	 * The loading row is shown before pageNumber moves on and the request is handed off.
	 */
	public void loadMore() {
		loading = true;
		notifyDataSetChanged();
		getMessages.pageNumber ++;
		JInterfaceUtil.runInterfaceInNewThread(activity,
				getMessages, 
				handler,
				afterFinishLoadingRunnable);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int count = getCount();
		// No header offset is applied here, so the list position is compared with the adapter
		// count as it is.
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
	
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastItem = firstVisibleItem + visibleItemCount;
		
		if (!loading && hasMorePage() && getCount() == lastItem) {			
			loadMore();
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	/**
	 * Null page fields mean no more pages; more pages exist only while pageNumber is below a
	 * totalPages greater than 1.
	 */
	public boolean hasMorePage() {
		return getMessages.pageNumber != null && getMessages.totalPages != null &&
				getMessages.totalPages > 1 && getMessages.pageNumber < getMessages.totalPages;
	} 
}
