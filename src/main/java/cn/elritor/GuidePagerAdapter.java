/*
 * Pages a two-screen guide in a ViewPager. Both image pages are built once in the constructor and
 * reused by instantiateItem and destroyItem. Tapping the first page drags the pager toward the
 * second, and tapping the second calls quitGuide on the TrendListActivity.
 */
package cn.elritor;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.elritor.ui.TrendListActivity;
import cn.elritor.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
	public TrendListActivity activity;
	public static final int COUNT = 2;
	public List<View> viewList = new ArrayList<View>(COUNT);
	public ViewPager pager;

	public GuidePagerAdapter(TrendListActivity activity, ViewPager pager) {
		this.activity = activity;
		this.pager = pager;
		for (int i = 0; i < COUNT; i++)
			viewList.add(getView(i));
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	public View getView(int position) {
		ImageView image = new ImageView(activity);
		switch (position) {
		case 0:
			image.setBackgroundResource(R.drawable.guide0);
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pager.beginFakeDrag();
					// A negative offset of half the screen width drags the content left, toward
					// the second page.
					pager.fakeDragBy(-ScreenUtil.widthPixels/2);
					pager.endFakeDrag();
				}
			});
			break;
		case 1:
			image.setBackgroundResource(R.drawable.guide1);
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.quitGuide();
				}
			});
			break;
		default:
			break;
		}
		return image;
	}
	
	@Override
	public Object instantiateItem(ViewGroup parent, final int position) {
		View view = viewList.get(position);
		// Any exception from addView is ignored and the cached view is still returned;
		// isViewFromObject matches pages by identity, so the view itself is the page key.
		try {
			((ViewPager) parent).addView(view, 0);
		} catch (Exception e) {
		}
		return view;
	}

	@Override
	public void destroyItem(View parent, int position, Object object) {
		((ViewPager) parent).removeView(viewList.get(position));
	}
}
