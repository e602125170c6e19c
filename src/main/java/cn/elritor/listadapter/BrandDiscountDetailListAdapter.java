/*
 * Shows a brand discount detail's items as a list, one row per item with an image and a text; the
 * last row gets a bottom-edge background so the rows read as one card.
 */
package cn.elritor.listadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.elritor.R;
import cn.elritor.jinterface.GetBrandDiscountDetail;
import cn.elritor.jinterface.type.DetailItem;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.ScreenUtil;

// 品牌折扣详情列表数据适配器
// BaseAdapter的实现
public class BrandDiscountDetailListAdapter extends BaseAdapter {

	private GetBrandDiscountDetail brandDiscountDetail;
	private Activity activity;
	
	public BrandDiscountDetailListAdapter(GetBrandDiscountDetail brandDiscountDetail, Activity activity) {
		this.brandDiscountDetail = brandDiscountDetail;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A missing detail or item list counts as empty, so the list view draws no rows.
		if (brandDiscountDetail == null || brandDiscountDetail.items == null) 
			return 0;
		return brandDiscountDetail.items.size();
	}

	@Override
	public Object getItem(int position) {
		if (brandDiscountDetail.items == null || position >= brandDiscountDetail.items.size())
			return null;
		return brandDiscountDetail.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = this.activity.getLayoutInflater();
		int count = this.getCount();
		
		DetailItem item = this.brandDiscountDetail.items.get(position);
		// A new row is inflated on every call and convertView is not reused.
		View rowView = inflater.inflate(R.layout.text_image, null); 
		
		ActivityUtil.assignImageField(rowView, R.id.image, item.image, 0);
		ActivityUtil.assignStringField(rowView, R.id.text1, item.content);
		
		// With 4 items, position 3 gets the bottom background and positions 0 to 2 the middle one.
		if (position == count-1) {
			rowView.setBackgroundResource(R.drawable.white_bottom_back);
		} else {
			rowView.setBackgroundResource(R.drawable.white_middle_back);
		}
		
		// 6 dip is converted to pixels and set on all four sides after the background, since
		// setting a background can replace the view's padding with the drawable's own.
		int margin = ScreenUtil.dip2px(6);
        rowView.setPadding(margin, margin, margin, margin);
		
		return rowView;
	}

}
