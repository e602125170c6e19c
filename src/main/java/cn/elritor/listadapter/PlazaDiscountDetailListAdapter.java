/*
 * Shows the items of a GetPlazaDiscountDetail result as image-and-text rows, with no paging, click
 * handling or position-based styling, and leaves field filling to ActivityUtil helpers.
 */
package cn.elritor.listadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.elritor.R;
import cn.elritor.jinterface.GetPlazaDiscountDetail;
import cn.elritor.jinterface.type.DetailItem;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.ScreenUtil;

public class PlazaDiscountDetailListAdapter extends BaseAdapter {
	private GetPlazaDiscountDetail plazaDiscountDetail;
	private Activity activity;
	
	public PlazaDiscountDetailListAdapter(GetPlazaDiscountDetail plazaDiscountDetail, Activity activity)
	{
		this.plazaDiscountDetail = plazaDiscountDetail;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// An absent result or item list yields zero rows, so getView is never asked for one.
		return (plazaDiscountDetail != null && plazaDiscountDetail.items != null) ? plazaDiscountDetail.items.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();

		DetailItem item = plazaDiscountDetail.items.get(position);
		View rowView = inflater.inflate(R.layout.text_image, null);
		// ActivityUtil fills the image and the text by view id on the freshly inflated row.
		ActivityUtil.assignImageField(rowView, R.id.image, item.image, 0);

		ActivityUtil.assignStringField(rowView, R.id.text1, item.content);
		
		// Every row, first and last included, uses the middle background.
		rowView.setBackgroundResource(R.drawable.white_middle_back);

		// Padding follows the background, so any padding carried by the background resource is
		// replaced.
		int padding = ScreenUtil.dip2px(6);
		rowView.setPadding(padding, padding, padding, padding);
		return rowView;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null.
		if (plazaDiscountDetail.items != null && position < plazaDiscountDetail.items.size())
		{
			return plazaDiscountDetail.items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
