/*
 * Shows the users of a FindFriends result as grid cells with a name and a picture; the count is 0
 * when the result or its user list is null.
 */
package cn.elritor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elritor.jinterface.FindFriends;
import cn.elritor.jinterface.type.UserItem;
import cn.elritor.util.ActivityUtil;

public class ITaGridAdapter extends BaseAdapter {

	FindFriends findFriends;
	Activity activity;

	public ITaGridAdapter(FindFriends findFriends, Activity activity) {
		this.findFriends = findFriends;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return findFriends == null || findFriends.users == null ? 0 : findFriends.users.size();
	}

	@Override
	public Object getItem(int position) {
		return findFriends.users.get(position);
	}

	@Override
	public long getItemId(int position) {
		UserItem item = findFriends.users.get(position);
		return item.userId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserItem item = findFriends.users.get(position);
		// A new cell is inflated on every call and convertView is ignored; ActivityUtil picks the
		// picture from the icon, sex and user id.
		View rowView = activity.getLayoutInflater().inflate(R.layout.ita_grid_item, null);

		TextView labelText = (TextView) rowView.findViewById(R.id.text1);
		labelText.setText(item.userName);

		ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
		ActivityUtil.setUserImage(imageView, item.icon, item.sex,
				activity, item.userId, 1);

		return rowView;
	}
}
