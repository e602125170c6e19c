/*
 * Shows a user's collected items in three fixed groups, sorting them by type into three lists.
 * afterFinishLoadingRunnable rebuilds those lists from getCollect.collectList and refreshes the
 * view. Until it runs, loading stays true and each empty group shows a loading row; after that, an
 * empty group shows a no-collections row. Each item row opens a restaurant, movie or cinema detail
 * screen according to its group. When the list belongs to the current user and getCollect.type is
 * 0, each row also has a remove button that uncollects the item on the server and drops it from
 * the local list.
 */
package cn.elritor.listadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elritor.R;
import cn.elritor.jinterface.GetCollectList;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.UnCollect;
import cn.elritor.jinterface.type.CollectItem;
import cn.elritor.ui.CinemaDetailActivity;
import cn.elritor.ui.MovieDetailActivity;
import cn.elritor.ui.RestaurantDetailActivity;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.CollectUtil;
import cn.elritor.util.ScreenUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectExpandableListAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener {
	
	private GetCollectList getCollect;
    private Activity activity;
    public boolean loading;
    
    Handler handler = new Handler();
	
    // 响应用户收藏的列表
    List<CollectItem>[] listArray = new List[3];
    
    public Runnable afterFinishLoadingRunnable;
    
    public CollectExpandableListAdapter(GetCollectList getCollect, Activity activity) {
    	this.getCollect = getCollect;
        this.activity = activity;
        // Stays true until the first load result arrives, and empty groups show the loading row
        // until then.
        this.loading = true;
        
        for (int i = 0; i < listArray.length; ++i)
        	listArray[i] = new ArrayList<CollectItem>();
        
        this.afterFinishLoadingRunnable = new Runnable() {
			public void run() {
				loading = false;
				
				// The lists are cleared before they are refilled, so running this again does not
				// duplicate items. An item whose type is null or outside 0 to 2 is dropped.
				for (int i = 0; i < listArray.length; ++i)
		        	listArray[i].clear();
				
				for (int i = 0; i < getCollect.collectList.size(); ++i) {
					CollectItem item = getCollect.collectList.get(i);
					if (item.type != null && item.type >= 0 && item.type < listArray.length)
						listArray[item.type].add(item);
				}
				
				notifyDataSetChanged();
			}
		};
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Out-of-range positions return null, and getChildView turns a null child into a
		// placeholder row.
		if (listArray == null || groupPosition >= listArray.length)
			return null;
		
		List<CollectItem> list = listArray[groupPosition];
		if (list == null || childPosition >= list.size())
			return null;
		
		return list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		CollectItem item = (CollectItem) getChild(groupPosition, childPosition);
		return item != null ? item.id : -1;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		getChildrenCount(groupPosition);
		final CollectItem item = (CollectItem) getChild(groupPosition, childPosition);
		
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = null;
		if (item != null) {
			rowView = inflater.inflate(R.layout.collect_list_item, null);
			
			TextView nameTextView = ActivityUtil.assignStringField(rowView,R.id.text1, item.name);
			// The movie group hides the distance; the other groups show it.
			if (groupPosition == 1)
				ActivityUtil.hideView(rowView, R.id.distance_text);
			else
				ActivityUtil.assignDistanceField(rowView, R.id.distance_text, item.distance);
			
			if (!StringUtils.isBlank(item.collectorNameList))
				ActivityUtil.assignStringFieldWithHtmlPrefix(rowView,R.id.collector_names_text, item.collectorNameList,
	                    "<font color='#702541'>收藏人: </font>").setVisibility(View.VISIBLE);
			
			final ImageView removeImage = (ImageView) rowView.findViewById(R.id.remove_image);
			// The remove icon appears only on the current user's own list with getCollect.type 0.
			// Otherwise it is hidden, and the name gets a left padding of 10 times
			// ScreenUtil.scale pixels instead.
			if (UserUtil.myId != getCollect.targetId || getCollect.type != 0) {
				removeImage.setVisibility(View.GONE);
		       nameTextView.setPadding((int)(10.0f * ScreenUtil.scale), 0, 0, 0);
			} else {
				removeImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UnCollect uc = new UnCollect();
						uc.targetType = CollectUtil.getTrendTargetType(groupPosition);
						uc.collectId = item.id;
						// runInterface is called, then its err is checked, with 0 taken as
						// success. Only on success is the child removed at its captured position
						// and the view refreshed.
						JInterfaceUtil.runInterface(activity, uc);
						if (uc.err != null && uc.err == 0) {
							Toast.makeText(activity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
							listArray[groupPosition].remove(childPosition);
							notifyDataSetChanged();
						} else {
							Toast.makeText(activity, "取消收藏失败！", Toast.LENGTH_SHORT).show();
						}
					}
		    	});
			}
			
			rowView.setOnClickListener(new View.OnClickListener() {
				Intent intent = null;
				@Override
				public void onClick(View v) {
					// The group index alone picks the target screen, and the item id is the only
					// extra each screen gets.
					switch(groupPosition) {
					case 0:
						intent = new Intent(activity, RestaurantDetailActivity.class);
						intent.putExtra("cn.elritor.restaurant.id", item.id);
						break;
					case 1:
						intent = new Intent(activity, MovieDetailActivity.class);
						intent.putExtra("cn.elritor.movie.id", item.id);
						break;
					case 2:
						intent = new Intent(activity, CinemaDetailActivity.class);
						intent.putExtra("cn.elritor.cinema.id", item.id);
						break;
					default:
						break;
					}
					if (intent != null)
						activity.startActivity(intent);
				}
			});
		} else if (loading) {
			rowView = inflater.inflate(R.layout.small_loading_item, null);
		} else {
			rowView = inflater.inflate(R.layout.collect_list_item, null);
			TextView nameTextView = ActivityUtil.assignStringField(rowView,R.id.text1, "还没有收藏");
			nameTextView.setPadding((int)(10.0f * ScreenUtil.scale), 0, 0, 0);
			ActivityUtil.hideView(rowView, R.id.distance_text);
			ActivityUtil.hideView(rowView, R.id.remove_image);
		}
		
		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = getItemChildrenCount(groupPosition);
		// Empty groups report one child so the placeholder row can be drawn: an empty cinema group
		// gives 1, and getChild(2, 0) then returns null.
		if (count == 0)
			count = 1;
		return count;
	}

	/**
	 * Gives the real item count without the placeholder, 0 for an empty group.
	 */
	public int getItemChildrenCount(int groupPosition) {
		int count = 0;
		if (groupPosition < listArray.length) {
			List<CollectItem> list = listArray[groupPosition];
			if (list != null)
				count = list.size();
		}
		return count;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// The group count is fixed at 3, matching listArray's length and the three cases in
		// getGroupView and the row click handler.
		return 3;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new header TextView is built on each call, with its background chosen by group and its
		// text taken from CollectUtil.getTitleText.
		TextView textView = new TextView(activity);
		switch (groupPosition) {
		case 0: textView.setBackgroundResource(R.drawable.restaurant_collect_title); break;
		case 1: textView.setBackgroundResource(R.drawable.movie_collect_title); break;
		case 2: textView.setBackgroundResource(R.drawable.cinema_collect_title); break;
		}
		textView.setTextColor(0xff702541);
		textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(CollectUtil.getTitleText(groupPosition));
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps are handled by each row's own click listener rather
		// than by the list.
		return false;
	}

}
