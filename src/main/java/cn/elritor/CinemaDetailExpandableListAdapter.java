/*
 * Feeds an ExpandableListView with two fixed groups: the shows in a CinemaDetail and the comments
 * in a GetComment. Row counts and row kinds in the comment group depend on the public flags
 * loadingGetComment and commentLoadFailed and on the GetComment page numbers, so a caller that
 * changes those flags must call notifyDataSetChanged for the list to follow. loadMoreComment moves
 * GetComment to its next page and hands it to JInterfaceUtil.runInterfaceInNewThread with this
 * adapter's handler and afterFinishLoadingRunnable. That runnable clears the flags and redraws
 * without moving the scroll position.
 */
package cn.elritor;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.elritor.jinterface.CinemaDetail;
import cn.elritor.jinterface.GetComment;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.CinemaShowItem;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.ui.MovieDetailActivity;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.ScreenUtil;
import cn.elritor.util.TrendUtil;

/**
 * Two-group adapter for a cinema page: group 0 lists today's shows, group 1 lists comments, with
 * one more row after them for loading, load-more or load-failed.
 */
public class CinemaDetailExpandableListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Group indices; getGroupCount returns 2, so these are the only groups.
	 */
	public static final int CINEMA_SHOWS_GROUP = 0;
	public static final int COMMENT_GROUP = 1;

	private CinemaDetail cinemaDetail;
	private GetComment getComment;
	private FragmentActivity activity;
	public boolean loadingMovieShows;
	/**
	 * While true, the comment group gets one extra last row drawn as the loading row;
	 * afterFinishLoadingRunnable sets it back to false.
	 */
	public boolean loadingGetComment;
	/**
	 * Adds the extra last row drawn as the failed row, but only when neither loading nor more
	 * pages claim that row first; nothing in this class sets it true, so a caller must.
	 */
	public boolean commentLoadFailed = false;
	public ExpandableListView listview;

	public CinemaDetailExpandableListAdapter(CinemaDetail cinemaDetail,
	        GetComment getComment, FragmentActivity activity,
	        ExpandableListView listview) {
		this.cinemaDetail = cinemaDetail;
		this.getComment = getComment;
		this.activity = activity;
		this.listview = listview;
		
		// Both flags start true, so the first draw of the comment group already shows a loading
		// row before any data has arrived.
		loadingMovieShows = true;
		loadingGetComment = true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		switch (groupPosition) {
		case CINEMA_SHOWS_GROUP:
			if (cinemaDetail == null || cinemaDetail.cinemaShows == null)
				return null;
			return cinemaDetail.cinemaShows.get(childPosition);
		// The size check maps the extra status row to null: with 3 comments plus a loading row,
		// position 3 returns null.
		case COMMENT_GROUP:
			if (getComment == null || getComment.comments == null
			        || childPosition >= getComment.comments.size())
				return null;
			return getComment.comments.get(childPosition);
		default:
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The movie id or comment id serves as the row id; rows without an item, such as the
		// status or empty row, get -1.
		switch (groupPosition) {
		case CINEMA_SHOWS_GROUP: {
			CinemaShowItem cinemaShowItem = (CinemaShowItem) getChild(CINEMA_SHOWS_GROUP, childPosition);
			if (cinemaShowItem != null)
				return cinemaShowItem.movieId;
		}
			break;
		case COMMENT_GROUP: {
			TrendItem commentItem = (TrendItem) getChild(COMMENT_GROUP, childPosition);
			if (commentItem != null)
				return commentItem.trendId;
		}
			break;
		default:
			break;
		}
		return -1;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
	        boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh row.
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = null;
		final Object childItem = getChild(groupPosition, childPosition);
		// in the comment group the last child is the loading, load-more or load-failed row
		int childCount = getChildrenCount(groupPosition);
		if (groupPosition == CINEMA_SHOWS_GROUP) {
			if (childItem != null) {
				final CinemaShowItem cinemaShowItem = (CinemaShowItem) childItem;
				rowView = inflater.inflate(R.layout.movie_item, null);
				ActivityUtil.assignImageField(rowView, R.id.movie_item_pic,
				        cinemaShowItem.movieIcon, 2);
				ActivityUtil.assignStringField(rowView, R.id.movie_label,
				        cinemaShowItem.movieName);
				ActivityUtil.assignRankField(rowView, R.id.movie_rank,
				        cinemaShowItem.point);
				ActivityUtil.assignStringFieldWithHtmlPrefix(rowView,
				        R.id.movie_type_text, cinemaShowItem.type,
				        "<font color='#702541'>类型: </font>");
				ActivityUtil.assignStringFieldWithHtmlPrefix(rowView,
				        R.id.movie_director_text, cinemaShowItem.director,
				        "<font color='#702541'>导演: </font>");
				ActivityUtil.assignStringFieldWithHtmlPrefix(rowView,
				        R.id.movie_actor_text, cinemaShowItem.actor,
				        "<font color='#702541'>演员: </font>");
				ActivityUtil.assignDateOnlyFieldWithHtmlPrefix(rowView,
				        R.id.movie_start_date_text, cinemaShowItem.time,
				        "<font color='#702541'>上映时间: </font>");
				// The short time list has its own line below the release date.
				ActivityUtil.assignStringField(rowView,
				        R.id.movie_time_list_text, cinemaShowItem.shortTimeList);
				// Tapping a show opens MovieDetailActivity with the movie id under the movie id
				// extra.
				rowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
						        MovieDetailActivity.class);
						intent.putExtra("cn.elritor.movie.id", cinemaShowItem.movieId);
						activity.startActivity(intent);
					}
				});
			}
		} else {
			// A null child casts to null, so status and empty rows fall through to the position
			// checks below.
			TrendItem commentItem = (TrendItem) childItem;
			// Order matters: loading beats load-more, which beats load-failed, all only on the
			// last row; with no comments and none of these, the one row is the empty row.
			if (loadingGetComment && childPosition == childCount - 1)
				rowView = inflater.inflate(R.layout.loading_item, null);
			else if (hasMoreComment() && childPosition == childCount - 1) {
				rowView = inflater.inflate(R.layout.load_more_item, null);
				// Tapping the load-more row starts fetching the next comment page.
				rowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadMoreComment();
					}
				});
			} else if (commentLoadFailed && childPosition == childCount - 1)
				rowView = inflater.inflate(R.layout.load_failed_item, null);
			else if (commentItem == null)
				rowView = ActivityUtil.createEmptyCommentRowView(activity,
				        inflater);
			else
				rowView = TrendUtil.createTrendItemView(activity, handler,
				        inflater, commentItem, childPosition, childCount, true,
				        false, true);
		}
		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		switch (groupPosition) {
		case CINEMA_SHOWS_GROUP:
			if (cinemaDetail == null || cinemaDetail.cinemaShows == null)
				return 0;
			return cinemaDetail.cinemaShows.size();
		// Example: 5 comments on page 1 of 3 with no flags give 6 rows, the sixth being load-more;
		// 0 comments and no flags give 1 empty row.
		case COMMENT_GROUP: {
			int size = getComment != null && getComment.comments != null ? getComment.comments.size() : 0;
			// One extra row for the loading, load-more or load-failed state; with no comments and
			// none of these, one empty row.
			if (loadingGetComment || hasMoreComment() || commentLoadFailed)
				return size + 1;
			return size == 0 ? 1 : size;
		}
		default:
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
	        View convertView, ViewGroup parent) {
		// A new header view is built on every call; for the shows group the text reports the row
		// count from getChildrenCount and adds a tap-to-expand prompt when the group is collapsed.
		TextView textView = new TextView(activity);
		textView.setBackgroundResource(R.drawable.location_detail_connect);
		textView.setTextColor(activity.getResources().getColor(
		        R.color.text_focus));
		// 6 dip converted to pixels for the bottom padding of the header text.
		int bottomPadding = ScreenUtil.dip2px(6);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		textView.setPadding(0, 0, 0, bottomPadding);
		if (groupPosition == CINEMA_SHOWS_GROUP) {
			int movieCount = getChildrenCount(CINEMA_SHOWS_GROUP);
			if (isExpanded)
				textView.setText("今日放映" + movieCount + "部影片");
			else
				textView.setText("点击展开今日放映" + movieCount + "部影片");
		} else
			textView.setText("网友评论");
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Created when the adapter is constructed; it is passed both to TrendUtil for comment rows and
	 * to JInterfaceUtil for page loads.
	 */
	Handler handler = new Handler();
	public Runnable afterFinishLoadingRunnable = new Runnable() {
		
		@Override
		public void run() {
			loadingGetComment = false;
			commentLoadFailed = false;
			// The first visible position is read before notifyDataSetChanged and restored with top
			// offset 0, so the list stays on the same first row after the row count changes.
			int idx = listview.getFirstVisiblePosition();
			notifyDataSetChanged();
			listview.setSelectionFromTop(idx, 0);
		}
	};

	/**
	 * pageNumber and totalPages are nullable objects; either being null means no more pages.
	 * Example: page 2 of 2 gives false, page 1 of 2 gives true.
	 */
	public boolean hasMoreComment() {
		return getComment != null
		        && getComment.pageNumber != null
		        && getComment.totalPages != null
		        && getComment.pageNumber < getComment.totalPages;
	}

	/**
	 * The loading flag is set and the list redrawn before pageNumber advances; because the loading
	 * check comes first in getChildView, the load-more row turns into the loading row at once.
	 */
	public void loadMoreComment() {
		loadingGetComment = true;
		notifyDataSetChanged();
		getComment.pageNumber += 1;
		JInterfaceUtil.runInterfaceInNewThread(activity, getComment, handler,
		        afterFinishLoadingRunnable);
	}
}
