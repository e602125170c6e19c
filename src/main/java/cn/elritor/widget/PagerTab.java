/*
 * Binds a row of tab buttons to a ViewPager. This class acts both as the pager's adapter over the
 * views array and as its page-change listener, so a button click and a swipe end in the same
 * selection state. A click goes through switchTo, which repaints the buttons and moves the pager
 * with setCurrentItem. A swipe arrives at onPageSelected, which calls switchTo only when the page
 * differs from selection.
 */
package cn.elritor.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.elritor.ListTabClickListener;

public class PagerTab extends PagerAdapter implements ViewPager.OnPageChangeListener{
	public ViewPager viewPager;
	public int selection;
	public int count;
	public Button[] buttons;
	public View[] views;
	public ListTabClickListener tabClickListener;
	
	public PagerTab(int count, ViewPager viewPager, ListTabClickListener l){
		this.count = count;
		this.buttons = new Button[count];
		this.views = new View[count];
		this.viewPager = viewPager;
		this.tabClickListener = l;
		// The pager holds a single listener of this kind, so this replaces any listener set
		// before.
		viewPager.setOnPageChangeListener(this);
		this.selection = 0;
	}
	
	public void switchTo(int newSelection, int lastSelection){
		if(newSelection >= 0 && newSelection < this.count){
			selection = newSelection;
			switchTab();
			if(tabClickListener != null){
				tabClickListener.onClickTab(newSelection, lastSelection);
			}
		}
	}
	
	public void switchTab(){
		for(int i=0;i<count;i++){
			if(i==selection){
				buttons[i].setTextColor(0xffebc5d2);
				buttons[i].setSelected(true);
				// The pager moves only when the selected tab has a view. setCurrentItem then
				// triggers onPageSelected, but selection already equals the page, so the listener
				// is not notified a second time.
				if(views != null && views[i] != null)
					viewPager.setCurrentItem(i);
			} else {
				buttons[i].setTextColor(Color.WHITE);
				buttons[i].setSelected(false);
			}
		}
	}
	
	public void initTabs(){
		for(int i=0;i < count;i++){
			final int s = i;
			buttons[i].setOnClickListener(new View.OnClickListener(){
	
				public void onClick(View v) {
					int lastSelection = selection;
					switchTo(s, lastSelection);
				}
				
			});
		}
		switchTab();
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int page) {
		// After a click, setCurrentItem leads back here with page equal to selection. Skipping
		// that case prevents a duplicate onClickTab call.
		if(selection != page){
			switchTo(page, selection);
		}
	}

	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		try{
			((ViewPager)container).addView(views[position], 0);
		} catch (Exception e){
		}
		
		// The view itself is the page key. isViewFromObject compares by identity, so this must
		// return the same object that was added.
		return views[position];
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		   ((ViewPager)container).removeView(views[position]);
	}

}
