/*
 * Feeds a grid of three cells from one GetUserProfile. Cell 0 shows focusNum, cell 1 fansNum and
 * cell 2 collectCount, each as a number in parentheses with a fixed label. getView builds a new
 * cell on every call.
 */
package cn.elritor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elritor.jinterface.GetUserProfile;

public class UserProfileGridAdapter extends BaseAdapter
{
    private GetUserProfile getUserProfile;
    private Activity activity;

    public UserProfileGridAdapter(GetUserProfile getUserProfile, Activity activity)
    {
        super();
        this.getUserProfile = getUserProfile;
        this.activity = activity;
    }

    public int getCount()
    {
        // Fixed at three, which matches the cases 0 to 2 in getView.
        return 3;
    }

    public Object getItem(int position)
    {
        // No item objects are kept, so the position serves as both item and id.
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored, and each call inflates a new layout with no parent.
        LinearLayout itemView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.user_profile_grid_item, null);
        // Only the first cell hides its split_image, so the dividers appear only between cells.
        if (position == 0)
            ((ImageView) itemView.findViewById(R.id.split_image)).setVisibility(View.GONE);

        TextView numberText = (TextView) itemView.findViewById(R.id.number);
        TextView titleText = (TextView) itemView.findViewById(R.id.title);

        switch (position)
        {
            case 0:
                // A null count is shown as 0; for example, focusNum 12 gives "( 12 )".
                numberText.setText("( "+Integer.toString(getUserProfile.focusNum != null ? getUserProfile.focusNum : 0)+" )");
                titleText.setText("关注");
                break;
            case 1:
                numberText.setText("( "+Integer.toString(getUserProfile.fansNum != null ? getUserProfile.fansNum : 0)+" )");
                titleText.setText("粉丝");
                break;
            case 2:
                numberText.setText("( "+Integer.toString(getUserProfile.collectCount != null ? getUserProfile.collectCount : 0)+" )");
                titleText.setText("收藏");
                break;
        }
        return itemView;
    }
}
