/*
 * Lists short replies, one row per ReplyItem, each showing the replier's image, name, reply text
 * and time through ActivityUtil helpers.
 */
package cn.elritor.listadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.elritor.R;
import cn.elritor.jinterface.type.ReplyItem;
import cn.elritor.util.ActivityUtil;

import java.util.List;

public class ShortReplyListAdapter extends BaseAdapter {

	private List<ReplyItem> replies;
	Activity activity;

	public ShortReplyListAdapter(List<ReplyItem> replies, Activity activity) {
		this.replies = replies;
		this.activity = activity;
	}

	public int getCount() {
		// A null reply list counts as empty, and getItem returns null for positions past the end.
		return replies == null ? 0 : replies.size();
	}

	public Object getItem(int position) {
		return replies == null || position >= replies.size() ? null
				: replies.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new reply_item row instead of reusing convertView.
		LayoutInflater inflater = activity.getLayoutInflater();
		ReplyItem item = replies.get(position);

		View rowView = inflater.inflate(R.layout.reply_item, null);

		// The icon, sex and replierId all go to ActivityUtil.assignUserImageField, which fills the
		// user image view.
		ActivityUtil.assignUserImageField(rowView, R.id.user_image,
				item.replierIcon, item.sex, activity, item.replierId, 2);

		ActivityUtil.assignStringField(rowView, R.id.content_text, item.content);

		ActivityUtil.assignStringField(rowView, R.id.username_text,
				item.replierName);

		ActivityUtil.assignDateTimeField(rowView, R.id.create_time_text,
				item.time);

		return rowView;
	}

}
