/*
 * Shows the detail entries of a GetPlazaDetail result as image-and-text rows, with no paging or
 * click handling. Each row's background is picked from its place among all rows, and every row
 * gets the same 6dp padding.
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
import cn.elritor.jinterface.GetPlazaDetail;
import cn.elritor.jinterface.type.DetailItem;
import cn.elritor.util.AsyncImageLoader;
import cn.elritor.util.ScreenUtil;
import cn.elritor.util.StringUtils;

public class PlazaDetailListAdapter extends BaseAdapter {
	private GetPlazaDetail getPlazaDetail;
	private Activity activity;
	
	public PlazaDetailListAdapter(GetPlazaDetail getPlazaDetail, Activity activity)
	{
		this.getPlazaDetail = getPlazaDetail;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A missing result or detail list gives an empty list, so getView is never called.
		return (getPlazaDetail != null && getPlazaDetail.details != null) ? getPlazaDetail.details.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();

		DetailItem detailItem = getPlazaDetail.details.get(position);
		View rowView = inflater.inflate(R.layout.text_image, null);
		// Image and text are set only when non-blank; otherwise the inflated layout's defaults
		// stay.
		if (StringUtils.trimToNull(detailItem.image) != null)
		{
			ImageView imageView = (ImageView)rowView.findViewById(R.id.image);

			AsyncImageLoader.getInstance().loadDrawable(detailItem.image, imageView, 0);
		}
		
		if (StringUtils.trimToNull(detailItem.content) != null)
		{
			TextView textView = (TextView)rowView.findViewById(R.id.text1);
			textView.setText(detailItem.content);
		}
		
		// A single row uses the one-row background; otherwise the first, last and middle rows
		// differ. For example, three rows get top, middle and bottom.
		int totalRows = this.getCount();
		if (totalRows == 1)
		{
			rowView.setBackgroundResource(R.drawable.white_one_back);
		}
		else if (position == 0)
		{
			rowView.setBackgroundResource(R.drawable.white_top_back);
		}
		else if (position == totalRows-1)
		{
			rowView.setBackgroundResource(R.drawable.white_bottom_back);
		}
		else
		{
			rowView.setBackgroundResource(R.drawable.white_middle_back);
		}
		// Padding is applied after the background because setting a background resource can apply
		// the drawable's own padding.
		int padding = ScreenUtil.dip2px(6);
		rowView.setPadding(padding, padding, padding, padding);
		return rowView;
	}

	@Override
	public Object getItem(int position) {
		if (getPlazaDetail.details != null && position < getPlazaDetail.details.size())
		{
			return getPlazaDetail.details.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions.
		return position;
	}

}
