/*
 * Makes a group of buttons act as exclusive tabs. Each button may be paired with a content view
 * that is visible only while its tab is selected. The constructor only allocates empty arrays, so
 * callers must fill buttons, and any views, before calling initTabs. initTabs attaches the click
 * handlers and paints the initial state for selection 0. A click calls switchTo, which stores the
 * selection, repaints through switchTab and then notifies the listener with the new and previous
 * indices.
 */
package cn.elritor.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import cn.elritor.ListTabClickListener;

public class EventTab {
	public int selection;
	public int count;
	public Button[] buttons;
	public View[] views;
	public ListTabClickListener tabClickListener;
	
	public EventTab(int count, ListTabClickListener l){
		this.count = count;
		this.buttons = new Button[count];
		this.views = new View[count];
		for(int i=0;i<count;i++){
			this.views[i] = null;
		}
		this.tabClickListener = l;
		this.selection = 0;
	}
	
	/**
	 * newSelection is the new tab, lastSelection the previous one; an out-of-range newSelection is
	 * ignored with no listener call.
	 */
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
				// The selected tab gets the highlight colour. Unselected tabs turn white and their
				// views go GONE. Tabs whose view is null only change colour.
				buttons[i].setTextColor(0xffebc5d2);
				buttons[i].setSelected(true);
				if(views != null && views[i] != null)
					views[i].setVisibility(View.VISIBLE);
			} else {
				buttons[i].setTextColor(Color.WHITE);
				buttons[i].setSelected(false);
				if(views != null && views[i] != null)
					views[i].setVisibility(View.GONE);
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

}
