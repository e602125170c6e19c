package cn.elritor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elritor.R;

/**
 * A ListView with a refresh header as its first row. Pulling the list down from the top past the
 * threshold and letting go, or tapping the header, starts a refresh; the owner ends it with
 * onRefreshComplete. Because of the header, list positions are one above adapter positions; the
 * item click listener is given adapter positions.
 */
public class PullToRefreshListView extends ListView {
	/**
	 * TAP_TO_REFRESH is rest, PULL_TO_REFRESH is pulled short of the threshold, RELEASE_TO_REFRESH
	 * is past it, and REFRESHING lasts until onRefreshComplete.
	 */
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/** How far, in dp, the header must be pulled down before letting go refreshes. */
	private static final int PULL_THRESHOLD_DP = 60;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private View header;
	private TextView headerText;
	private View headerImage;
	private ProgressBar headerProgress;
	private int headerTopPadding;
	private int state = TAP_TO_REFRESH;
	private float downY;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerImage = header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		// The resting top padding. Pulling adds to it, and a reset returns to it.
		headerTopPadding = header.getPaddingTop();
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while refreshing, so a tap cannot start a second refresh.
				if (state != REFRESHING) {
					prepareForRefresh();
					onRefresh();
				}
			}
		});
		addHeaderView(header);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifted by the header count so callers index their adapter directly. The id is
				// passed unchanged.
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Handled in dispatch rather than onTouchEvent so moves are seen even when a row takes the
		// touch. The event still goes on to super.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state != REFRESHING && getFirstVisiblePosition() == 0)
				pull((int) (event.getY() - downY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE_TO_REFRESH) {
				prepareForRefresh();
				onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				// Let go short of the threshold: back to rest, with no refresh.
				resetHeader();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never refreshes.
			if (state == RELEASE_TO_REFRESH || state == PULL_TO_REFRESH)
				resetHeader();
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Stretches the header by the pulled distance and shows whether letting go would refresh.
	 */
	private void pull(int distance) {
		if (distance <= 0) {
			// Moving back above the start point cancels the pull. The state check skips repeated
			// resets while already at rest.
			if (state != TAP_TO_REFRESH)
				resetHeader();
			return;
		}
		header.setPadding(header.getPaddingLeft(), headerTopPadding + distance,
				header.getPaddingRight(), header.getPaddingBottom());
		boolean past = distance > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
		state = past ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
		headerImage.setVisibility(View.VISIBLE);
		// The arrow points down while pulling and turns up once letting go would refresh.
		headerImage.setRotation(past ? 180 : 0);
		headerText.setText(past ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_pull_label);
	}

	/**
	 * Shows the header as refreshing, for a refresh the owner starts itself.
	 */
	public void prepareForRefresh() {
		// Does not call the listener; the header tap and the release call onRefresh after it.
		state = REFRESHING;
		header.setPadding(header.getPaddingLeft(), headerTopPadding, header.getPaddingRight(),
				header.getPaddingBottom());
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
	}

	private void onRefresh() {
		if (onRefreshListener != null)
			onRefreshListener.onRefresh();
	}

	/**
	 * Ends a refresh: the header goes back to rest and the rows are re-read from the adapter.
	 */
	public void onRefreshComplete() {
		resetHeader();
		notifyAdapter();
	}

	/**
	 * The adapters' requests add the rows they parse on the request's thread and notify only once
	 * back on this one; a layout that comes in between takes the rows as they are instead of failing
	 * on the changed count.
	 */
	@Override
	protected void layoutChildren() {
		// Both counts include the header rows, so unchanged adapter contents compare equal.
		if (getAdapter() != null && getAdapter().getCount() != getCount())
			notifyAdapter();
		super.layoutChildren();
	}

	private void notifyAdapter() {
		ListAdapter adapter = getAdapter();
		// Unwraps the adapter that addHeaderView put around the owner's. Adapters that are not
		// BaseAdapters are not notified.
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		if (adapter instanceof BaseAdapter)
			((BaseAdapter) adapter).notifyDataSetChanged();
	}

	private void resetHeader() {
		state = TAP_TO_REFRESH;
		header.setPadding(header.getPaddingLeft(), headerTopPadding, header.getPaddingRight(),
				header.getPaddingBottom());
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.GONE);
		headerText.setText(R.string.pull_to_refresh_tap_label);
	}
}
