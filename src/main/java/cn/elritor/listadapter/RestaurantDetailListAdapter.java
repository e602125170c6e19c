/*
 * Builds a list of a restaurant's detail entries, one row per DetailItem in
 * getRestaurantDetail.details, each with optional text and an asynchronously loaded image. getView
 * also calls getCount to choose each row's rounded background, so the first, middle and last rows
 * join into one card.
 */
package cn.elritor.listadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elritor.R;
import cn.elritor.jinterface.GetRestaurantDetail;
import cn.elritor.jinterface.type.DetailItem;
import cn.elritor.util.AsyncImageLoader;
import cn.elritor.util.ScreenUtil;
import cn.elritor.util.StringUtils;

public class RestaurantDetailListAdapter extends BaseAdapter {

	private GetRestaurantDetail getRestaurantDetail;
	private Activity activity;
	
	public RestaurantDetailListAdapter(GetRestaurantDetail getRestaurantDetail,
			Activity activity) {
		this.getRestaurantDetail = getRestaurantDetail;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Returns 0 when either the holder or its details list is null, so an adapter built before
		// the data arrives shows an empty list.
		return getRestaurantDetail == null || getRestaurantDetail.details == null
				? 0 : getRestaurantDetail.details.size();
	}

	@Override
	public Object getItem(int position) {
		return getRestaurantDetail.details == null || position >= getRestaurantDetail.details.size()
				? null : getRestaurantDetail.details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=activity.getLayoutInflater();
		DetailItem item=getRestaurantDetail.details.get(position);
		
		View rowView = inflater.inflate(R.layout.text_image, null);

		// Image and content values that are null or blank after trimming are not set, so that view
		// keeps whatever the layout gives it.
		if (StringUtils.trimToNull(item.image) != null) {
			ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
			
			AsyncImageLoader.getInstance().loadDrawable(item.image, imageView, 0);
		}

		if (StringUtils.trimToNull(item.content) != null) {
			TextView textView = (TextView) rowView.findViewById(R.id.text1);
			textView.setText(item.content);
		}
		
		int count = getCount();
		
		// A lone row gets the fully rounded background; otherwise, with a count of 3, positions 0,
		// 1 and 2 get top, middle and bottom.
		if (count == 1) {
			rowView.setBackgroundResource(R.drawable.white_one_back);
		} else if (position == 0) {
			rowView.setBackgroundResource(R.drawable.white_top_back);
		} else if (position == count - 1) {
			rowView.setBackgroundResource(R.drawable.white_bottom_back);
		} else {
			rowView.setBackgroundResource(R.drawable.white_middle_back);
		}
		
		// Padding is set after the background because assigning a background drawable can replace
		// the view's padding.
		int pad = ScreenUtil.dip2px(6);
	    rowView.setPadding(pad, pad, pad, pad);
	    
		return rowView;
	}

}
