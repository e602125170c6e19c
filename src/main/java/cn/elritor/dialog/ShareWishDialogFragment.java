/*
 * Shows an alert after a wish is made, offering to share the wish text. The positive button opens
 * a system share chooser with the content as plain text, and the negative button does not. Both
 * buttons then finish the hosting activity, so the activity closes whichever one is pressed.
 */
package cn.elritor.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.elritor.R;

public class ShareWishDialogFragment extends DialogFragment
{
    int type = -1;
    String content;

    public static ShareWishDialogFragment newInstance(String content)
    {
        ShareWishDialogFragment frag = new ShareWishDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The content is read from the arguments each time the dialog is built, so it survives
        // when the fragment is recreated.
        content = getArguments().getString("content");

        return new AlertDialog.Builder(getActivity()).setIcon(R.drawable.career_wish_split).setTitle("许愿成功！")
            .setMessage("快让生活派成为你的心愿密使，把愿望悄悄转告给他/她（们），转的越多越灵验哦。").setPositiveButton(R.string.wish_share_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // A plain-text ACTION_SEND carries the content as EXTRA_TEXT, and
                        // createChooser asks the user to pick an app every time.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        intent.putExtra(Intent.EXTRA_TEXT, content);
                        getActivity().startActivity(Intent.createChooser(intent, "分享"));
                        // The chooser is started before finish, so sharing goes on after the
                        // hosting activity closes.
                        getActivity().finish();
                    }
                })

            .setNegativeButton(R.string.wish_share_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        getActivity().finish();
                    }
                }).create();
    }
}
