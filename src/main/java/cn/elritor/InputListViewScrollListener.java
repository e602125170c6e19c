/*
 * When a list stops scrolling or starts a fling, snaps its first visible row flush to the top and
 * centres that row's text if the row is a TextView.
 */
package cn.elritor;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

public class InputListViewScrollListener implements OnScrollListener {

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
		        || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			int idx = view.getFirstVisiblePosition();
			((ListView) view).setSelectionFromTop(idx, 0);
			// child indices are relative to the first visible row
			View firstChild = view.getChildAt(0);
			if (firstChild != null && firstChild instanceof TextView) {
				((TextView) firstChild).setGravity(Gravity.CENTER);
				((TextView) firstChild).requestLayout();
			}
		}
	}

	/**
	 * Nothing happens during individual scroll frames; all the work is done on state changes.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
	        int visibleItemCount, int totalItemCount) {

	}
}
