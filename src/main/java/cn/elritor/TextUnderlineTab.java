/*
 * Keeps a row of tabs in sync from parallel arrays indexed by tab position: buttons, layouts and
 * optional content views. The caller constructs it, fills buttons and layouts for every index,
 * then calls initTabs, which attaches one click listener to each tab's layout and button and
 * paints the initial state. A click on another tab goes through switchTo, which updates selection,
 * repaints every tab through switchTab, and then tells the listener the new and previous index.
 */
package cn.elritor;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TextUnderlineTab
{
    public Button[] buttons;
    public ImageView[] underlineViews;
    public LinearLayout[] layouts;
    public View[] views;
    /**
     * Index of the current tab; it starts at 0, and only switchTo changes it.
     */
    public int selection;
    public int count;
    public ListTabClickListener tabClickListener;

    public int selectedTextColor = Color.WHITE;
    /** The colour of R.color.text_focus (#702541). */
    public int unSelectedTextColor = 0xFF702541;

    public TextUnderlineTab(int count, ListTabClickListener tabClickListener)
    {
        this.count = count;
        buttons = new Button[count];
        underlineViews = new ImageView[count];
        layouts = new LinearLayout[count];
        views = new View[count];
        // Null entries mean the tab has no content view; switchTab skips them, so only some tabs
        // need a view.
        for (int i = 0; i < count; i++)
            views[i] = null;

        this.tabClickListener = tabClickListener;
        selection = 0;
    }

    /**
     * An out-of-range index returns before anything changes, so the listener is not called;
     * lastSelection is passed on exactly as the caller gives it.
     */
    public void switchTo(int newSelection, int lastSelection)
    {
        if (newSelection < 0 || newSelection >= count)
            return;

        selection = newSelection;
        // The tabs are repainted before the listener runs, so the listener sees the new selection
        // already shown.
        switchTab();

        if (tabClickListener != null)
            tabClickListener.onClickTab(newSelection, lastSelection);
    }

    public void switchTab()
    {
        for (int i = 0; i < count; i++)
        {

            if (i == selection)
            {
                buttons[i].setTextColor(selectedTextColor);
                buttons[i].setSelected(true);
                if (views != null && views[i]!=null)
                    views[i].setVisibility(View.VISIBLE);
            }
            else
            {
                buttons[i].setTextColor(unSelectedTextColor);
                buttons[i].setSelected(false);
                if (views != null && views[i]!=null)
                    views[i].setVisibility(View.GONE);
            }

        }
    }

    /**
     * Every buttons[i] and layouts[i] must be set before this call, because each is dereferenced
     * here.
     */
    public void initTabs()
    {
        for (int i = 0; i < count; i++)
        {
            final int s = i;
            View.OnClickListener onClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int lastSelection = selection;
                    // Tapping the tab that is already selected does nothing, so the listener is
                    // not called again for it.
                    if (lastSelection != s)
                    {
                        switchTo(s, lastSelection);
                    }
                }
            };
            // The layout and the button share one listener, so tapping either one selects the tab.
            layouts[i].setOnClickListener(onClickListener);
            buttons[i].setOnClickListener(onClickListener);
        }
        switchTab();
    }

}
