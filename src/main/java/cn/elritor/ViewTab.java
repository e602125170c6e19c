/*
 * A simpler tab switcher: clicking button i sets selection to i, and switchTab then shows views[i]
 * and hides every other view. Both arrays must be filled for every index before initTabs, which
 * attaches the click handlers and paints the first tab.
 */
package cn.elritor;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

public class ViewTab
{
    public View[] views;
    public Button[] buttons;
    /**
     * As an int field it defaults to 0, so the first tab is shown after initTabs.
     */
    public int selection;
    public int count;

    public int selectedTextColor = Color.WHITE;
    /** The colour of R.color.text_gray (#888888). */
    public int unSelectedTextColor = Color.GRAY;

    public ViewTab(int count)
    {
        this.count = count;
        views = new View[count];
        buttons = new Button[count];
    }

    public void switchTab()
    {
        for (int i = 0; i < count; i++)
        {

            if (i == selection)
            {
                buttons[i].setTextColor(selectedTextColor);
                buttons[i].setSelected(true);
                // views[i] is used without a null check, so every index needs a view.
                views[i].setVisibility(View.VISIBLE);
            }
            else
            {
                buttons[i].setTextColor(unSelectedTextColor);
                buttons[i].setSelected(false);
                views[i].setVisibility(View.GONE);
            }

        }
    }

    public void initTabs()
    {
        for (int i = 0; i < count; i++)
        {
            final int s = i;
            buttons[i].setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                   // The handler has no range check and no listener, and clicking the current tab
                   // just repaints it.
                   selection = s;
                   switchTab();
               }
            });
        }
        switchTab();
    }

}
