/*
 * Feeds an expandable list of users sorted into up to three lists by each item's type, filled from
 * a GetFriendTrend result. The constructor makes the empty lists and a runnable that clears the
 * loading flag, regroups the trends and refreshes the view. When the viewed user is not the
 * current user, each visible group index is shifted up by one, so only lists 1 and 2 appear. Rows
 * offer follow or unfollow buttons whose handlers call the server, move the item between lists and
 * refresh.
 */
package cn.elritor.listadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elritor.R;
import cn.elritor.jinterface.Cancelfollow;
import cn.elritor.jinterface.GetFriendTrend;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.SetFollow;
import cn.elritor.jinterface.type.FriendTrendItem;
import cn.elritor.ui.UserProfileActivity;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.ScreenUtil;
import cn.elritor.util.UserUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class UserExpandableListAdapter extends BaseExpandableListAdapter {		
	
	/**
	 * True until afterFinishLoadingRunnable runs; while it is set, empty groups show a loading row
	 * instead of the empty-group message.
	 */
	public boolean loading;
	public UserExpandableListAdapter(GetFriendTrend getFriendTrend, Activity activity) {
		super();
		this.getFriendTrend = getFriendTrend;
		this.activity = activity;
		this.loading = true;
		// Every slot gets a list up front, so getChild and the click handlers never meet a null
		// list, even before loading finishes.
		for(int i=0;i<listArray.length;i++){
			listArray[i] = new ArrayList<FriendTrendItem>();
		}
		afterFinishLoadingRunnable = new Runnable(){
			@Override
			public void run() {
				loading = false;
				// Clearing first means that running the runnable again rebuilds the groups instead
				// of appending duplicates.
				for(int i=0;i<listArray.length;i++){
					listArray[i].clear();
				}
				for(int i=0;i<UserExpandableListAdapter.this.getFriendTrend.trends.size();i++){
					FriendTrendItem ti = UserExpandableListAdapter.this.getFriendTrend.trends.get(i);
					// Items with a null type, or a type outside 0..2, are left out of every group;
					// for example type 5 is dropped, while type 2 goes to the third list.
					if(ti.type!=null && ti.type>=0 && ti.type<listArray.length){
						listArray[ti.type].add(ti);
					}
				}
				// This changes adapter data, so under Android's rules the runnable must run on the
				// UI thread.
				UserExpandableListAdapter.this.notifyDataSetChanged();
			}
		};
	}

	private GetFriendTrend getFriendTrend;
	private Activity activity;
	Handler handler = new Handler();	
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null for any position past the group or list bounds; getChildView treats null as
		// the placeholder row.
		if(listArray==null)
			return null;
		if(groupPosition>=listArray.length){
			return null;
		}
		List<FriendTrendItem> list = listArray[groupPosition];
		if(list==null){
			return null;
		}
		if(childPosition>=list.size()){
			return null;
		}
		return list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The user id serves as the child id; the -1 returned for placeholders can repeat.
		FriendTrendItem item = (FriendTrendItem)getChild(groupPosition, childPosition);
		if(item==null){
			return -1;
		}else{
			return item.userId;
		}
	}

	/**
	 * Builds the handler for the follow button shown on rows of the third list.
	 */
	public OnClickListener createFocusClickListener(final FriendTrendItem item){
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Disabling the button first blocks repeated taps while the request runs; it is
				// re-enabled only on failure.
				v.setEnabled(false);
				SetFollow setFollow = new SetFollow();
				setFollow.followeeId = item.userId;
				JInterfaceUtil.runInterface(UserExpandableListAdapter.this.activity, setFollow);
				// Only an err equal to 0 counts as success; null or any other code shows the
				// failure toast.
				if(setFollow.err!=null && setFollow.err==0){
					Toast.makeText(UserExpandableListAdapter.this.activity, "关注成功！", Toast.LENGTH_SHORT).show();
					// On success the item moves from the third list to the second and its type
					// becomes 1, so its rebuilt row shows the unfollow button.
					listArray[1].add(item);
					listArray[2].remove(item);
					item.type = 1;
					UserExpandableListAdapter.this.notifyDataSetChanged();
				}else{
					Toast.makeText(UserExpandableListAdapter.this.activity, "关注失败！", Toast.LENGTH_SHORT).show();
					v.setEnabled(true);
				}
			}
		};
	}

	
	/**
	 * groupIndex is the list index after the offset, not the visible group position, so it
	 * addresses listArray directly.
	 */
	public OnClickListener createCancelFocusClickListener(final FriendTrendItem item, final int groupIndex){
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				Cancelfollow cancelFollow = new Cancelfollow();
				cancelFollow.followeeId = item.userId;
				JInterfaceUtil.runInterface(UserExpandableListAdapter.this.activity, cancelFollow);
				if(cancelFollow.err!=null && cancelFollow.err==0){
					Toast.makeText(UserExpandableListAdapter.this.activity, "取消关注成功！", Toast.LENGTH_SHORT).show();
					listArray[groupIndex].remove(item);
					// When getFriendTrend.type is 0, the unfollowed user moves to the third list
					// with type 2, where the row gets a follow button again; otherwise the user
					// just leaves the list.
					if(UserExpandableListAdapter.this.getFriendTrend.type == 0){
						listArray[2].add(item);
						item.type = 2;
					}					
					UserExpandableListAdapter.this.notifyDataSetChanged();
				}else{
					Toast.makeText(UserExpandableListAdapter.this.activity, "取消关注失败！", Toast.LENGTH_SHORT).show();
					v.setEnabled(true);
				}
			}
		};
	}
	
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int myGroupPosition = groupPosition;
		getChildrenCount(groupPosition);
		
		// other users' lists skip the first group
		if(getFriendTrend.targetId != UserUtil.myId){
			// Example: when viewing another user, visible group 0 reads list 1 and visible group 1
			// reads list 2.
			myGroupPosition = groupPosition + 1;
		}
		
		final FriendTrendItem item = (FriendTrendItem)this.getChild(myGroupPosition, childPosition);
		LayoutInflater inflater = activity.getLayoutInflater();
		// A fresh row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.user_list_item, null);
		
		if(item!=null){
			ActivityUtil.assignStringField(rowView, R.id.text1, item.username);
			ActivityUtil.assignStringField(rowView, R.id.text2, item.remark);
			ActivityUtil.assignUserImageField(rowView, R.id.image, item.userIcon, item.sex, 1);
			
			Button followButton = (Button)rowView.findViewById(R.id.btn);
			ImageView phone_verify_status_image = (ImageView)rowView.findViewById(R.id.phone_verify_status_image);
			
			// Buttons appear only on the current user's own list and never for type-0 items. Type
			// 1 always gets unfollow; other types get follow when getFriendTrend.type is 0 and
			// unfollow otherwise.
			if(getFriendTrend.targetId == UserUtil.myId && item.type!=0 ){
				if( item.type==1){
					followButton.setBackgroundResource(R.drawable.red_btn);
					followButton.setText("取消关注");
					followButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					followButton.setOnClickListener(createCancelFocusClickListener(item, myGroupPosition));
				}else {
					if(getFriendTrend.type == 0){
						followButton.setBackgroundResource(R.drawable.blue_btn);
						followButton.setOnClickListener(createFocusClickListener(item));
						followButton.setText("关注");
					}else{
						followButton.setBackgroundResource(R.drawable.red_btn);
						followButton.setOnClickListener(createCancelFocusClickListener(item, myGroupPosition));
						followButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						followButton.setText("取消关注");
					}
				}
			}else{
				// In every other case the button is hidden and a phone-verification icon is shown,
				// marked verified only when phoneVerified is exactly 1.
				followButton.setVisibility(View.GONE);
				phone_verify_status_image.setVisibility(View.VISIBLE);
				if(item.phoneVerified == 1){
					phone_verify_status_image.setBackgroundResource(R.drawable.phone_verified);
				}else{
					phone_verify_status_image.setBackgroundResource(R.drawable.phone_not_verified);
				}
			}							
			
			rowView.setOnClickListener(new OnClickListener(){
				Intent intent = null;
				@Override
				public void onClick(View v) {					
					intent = new Intent(UserExpandableListAdapter.this.activity, UserProfileActivity.class);
					// The profile screen receives the user id under this extra key.
					intent.putExtra("cn.elritor.user.id", item.userId);
					UserExpandableListAdapter.this.activity.startActivity(intent);
				}				
			});
		}else{
			// A null item means an empty group or an out-of-range position. Before loading ends it
			// shows a loading row, and afterwards a message built from the group text.
			if(loading){
				rowView = inflater.inflate(R.layout.small_loading_item, null);
			}else{
				ActivityUtil.assignStringField(rowView, R.id.text1, "还没有"+UserUtil.getGroupText(myGroupPosition, getFriendTrend.type));
				ActivityUtil.hideChild(rowView, R.id.image);
				ActivityUtil.hideChild(rowView, R.id.text2);
				ActivityUtil.hideChild(rowView, R.id.btn);
			}
		}
		
		
		return rowView;
	}

	
	List<FriendTrendItem>[] listArray = (List<FriendTrendItem>[])Array.newInstance(List.class, 3);
	
	@Override
	public int getChildrenCount(int groupPosition) {
		
		// Applies the same offset as getChildView, so the count matches the list actually read.
		if(getFriendTrend.targetId != UserUtil.myId)
			groupPosition += 1;
		
		// an empty group still shows one placeholder row
		int count = getItemChildrenCount(groupPosition);
		if(count==0) count = 1;
		return count;
	}

	/**
	 * Gives the real item count, without the placeholder minimum; positions past the three lists
	 * count as 0.
	 */
	public int getItemChildrenCount(int groupPosition) {
		if(groupPosition>=listArray.length)
			return 0;
		
		List<FriendTrendItem> list = listArray[groupPosition];
		if(list==null)
			return 0;
		else
			return list.size();
	}
	
	
	
	@Override
	public Object getGroup(int groupPosition) {		
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// Two groups for other users match the offset that hides list 0; the current user gets all
		// three.
		if(getFriendTrend.targetId != UserUtil.myId){
			return 2;
		}	
		else{
			return 3;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		int myGroupPosition = groupPosition;
		
		
		if(getFriendTrend.targetId != UserUtil.myId){
			myGroupPosition = myGroupPosition + 1;
		}
		
		// Vertical padding of 10 multiplied by ScreenUtil.scale and truncated to int; for example,
		// a scale of 1.5 gives 15.
		int padding = (int)(10*ScreenUtil.scale);
		
		TextView text = new TextView(activity);
		text.setBackgroundResource(R.drawable.gray_group_back);
		// An opaque ARGB color; the header is rebuilt as a new TextView on every call.
		text.setTextColor(0xff702541);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		text.setText(UserUtil.getGroupText(myGroupPosition, getFriendTrend.type));
		text.setPadding(0, padding, 0, padding);
		return text;

	}
	
	

	@Override
	public boolean hasStableIds() {
		// Child ids are user ids, with -1 for every placeholder, and items move between groups, so
		// the ids are not reported as stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable through the list; taps are handled by the listener set on each
		// row view.
		return false;
	}
	/**
	 * Set in the constructor; it reads getFriendTrend.trends, so that list must be filled before
	 * the runnable runs.
	 */
	public Runnable afterFinishLoadingRunnable;
}
