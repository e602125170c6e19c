/*
 * Shows a GetNotification as a panel-styled dialog. newInstance copies only the fields that are
 * set into the argument Bundle. onCreate reads them back into a TrendItem, and onCreateView builds
 * the content, the icon, an optional underlined name link, and OK and cancel buttons from that
 * item. OK passes the item to TrendUtil.onTrendClick and then dismisses the dialog. showDialog
 * replaces any fragment tagged "dialog" before it shows a new one.
 */
package cn.elritor.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.elritor.R;
import cn.elritor.jinterface.GetNotification;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.TrendUtil;

public class NotificationDialogFragment extends DialogFragment
{
    /**
     * Filled in onCreate from the arguments and read later by the views and click listeners built
     * in onCreateView.
     */
    TrendItem item = new TrendItem();

    /**
     * Create a new instance of NotificationDialog, providing the
     * notification's fields as arguments.
     */
    public static NotificationDialogFragment newInstance(GetNotification getNotification)
    {
        NotificationDialogFragment f = new NotificationDialogFragment();

        Bundle args = new Bundle();
        // Keys that are skipped here read back in onCreate as null for strings and as -1 for
        // targetType and targetId.
        if(!StringUtils.isBlank(getNotification.icon))
            args.putString("imageKey", getNotification.icon);
        if(!StringUtils.isBlank(getNotification.content))
            args.putString("content", getNotification.content);
        if(getNotification.targetType!=null)
            args.putInt("targetType", getNotification.targetType);
        if(getNotification.targetId!=null)
            args.putLong("targetId", getNotification.targetId);
        if(getNotification.searchKey!=null)
            args.putString("searchKey", getNotification.searchKey);
        if(getNotification.url!=null)
            args.putString("url", getNotification.url);
        if(getNotification.name!=null)
            args.putString("name", getNotification.name);
        // Arguments are kept when the fragment is recreated, so onCreate rebuilds the item from
        // them and not from the GetNotification object.
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        item.icon = bundle.getString("imageKey");
        item.content = bundle.getString("content");
        // A Bundle getter for a primitive needs a default, and -1 marks a target that was never
        // set.
        item.targetType = bundle.getInt("targetType", -1);
        item.targetId = bundle.getLong("targetId", -1);
        item.searchKey = bundle.getString("searchKey");
        item.url = bundle.getString("url");
        item.name = bundle.getString("name");
        // 以panel形式弹出
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Panel);
    }

    /**
     * Override from DialogFragment.     
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.notification_dialog, null);

        // The content is rendered as HTML with a line break added at the end.
        ActivityUtil.assignStringFieldWithHtml(view, R.id.content_text, item.content + "<br/>");
        ActivityUtil.assignImageFieldOrHide(view, R.id.image, item.icon, 3);

        TextView targetText = (TextView) view.findViewById(R.id.target_text);
        // The name is shown as an underlined clickable link only when it is not blank; otherwise
        // the target text is hidden.
        if (StringUtils.isNotBlank(item.name))
        {
            Spanned name = Html.fromHtml("<u>" + item.name + "</u>");
            targetText.setText(name);
            targetText.setVisibility(View.VISIBLE);
            targetText.setOnClickListener(TrendUtil.createTrendNameOnClickListener(getActivity(), item));
        }
        else
            targetText.setVisibility(View.GONE);

        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // OK acts on the item before it dismisses the dialog, while cancel only dismisses.
                TrendUtil.onTrendClick(getActivity(), item);
                getDialog().dismiss();
            }
        });

        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getDialog().dismiss();
            }
        });

        return view;
    }

    public static void showDialog(FragmentActivity activity, GetNotification getNotification)
    {
        // Removing the existing "dialog" fragment in the same transaction means a second call
        // replaces the first dialog instead of stacking a new one on it; the back stack entry lets
        // Back reverse the transaction.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null)
            ft.remove(prev);
        ft.addToBackStack(null);
        NotificationDialogFragment dialog = newInstance(getNotification);
        dialog.show(ft, "dialog");
    }
}
