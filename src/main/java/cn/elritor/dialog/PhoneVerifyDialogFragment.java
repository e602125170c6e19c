/*
 * Runs phone verification by SMS code in a panel dialog. The send button asks the server for a
 * code for the phone number in the arguments, and it then locks for 300000 ms (five minutes). The
 * time of the last send is kept in UserUtil.lastPhoneVerifyTime, so reopening the dialog restores
 * the remaining lockout, and the shared handler re-enables the button when it ends. OK submits the
 * typed code as an ActiveUser request; on success it marks the phone verified, clears the send
 * time, and calls the hosting activity if it is a PhoneVerifyListener.
 */
package cn.elritor.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elritor.PhoneVerifyListener;
import cn.elritor.R;
import cn.elritor.jinterface.ActiveUser;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.SendSMS;
import cn.elritor.util.FormatUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.UserUtil;

import java.util.Calendar;
import java.util.Date;

public class PhoneVerifyDialogFragment extends DialogFragment
{
    /**
     * Read from the arguments in onCreate and used as the target of each SendSMS request.
     */
    private String phone;
    private Button sendBtn;

    /**
     * Used both for the delayed re-enable of the send button and as the handler passed to each
     * request run.
     */
    Handler handler = new Handler();
    /**
     * Turns the send button back on after the lockout; it does nothing once the fragment has no
     * activity, because getResources would need one.
     */
    Runnable reactivateSendBtnRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (getActivity() != null)
            {
                sendBtn.setClickable(true);
                sendBtn.setTextColor(getResources().getColor(R.color.text_focus));
                sendBtn.setBackgroundResource(R.drawable.red_btn);
                sendBtn.setTextColor(getResources().getColor(R.color.text_focus));
            }
        }
    };

    /**
     * Create a new instance of PhoneVerifyDialog, providing "phone"
     * as an argument.
     */
    public static PhoneVerifyDialogFragment newInstance(String phone)
    {
        PhoneVerifyDialogFragment f = new PhoneVerifyDialogFragment();

        Bundle args = new Bundle();
        args.putString("phone", phone);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        phone = bundle.getString("phone");
        // 以panel形式弹出
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Panel);
    }

    /**
     * Override from DialogFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.phone_verify_dialog, null);

        final Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        final TextView text1 = (TextView) view.findViewById(R.id.text1);
        sendBtn = (Button) view.findViewById(R.id.send_verify_code_btn);

        // A value above 0 means a code was sent earlier; after verification succeeds the value is
        // set to -1, so this block is skipped. For example, a send 120 s ago gives timeDiff
        // 120000, so the text says 180 seconds and the re-enable is posted 180000 ms later.
        if (UserUtil.lastPhoneVerifyTime > 0)
        {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long timeDiff = currentTime - UserUtil.lastPhoneVerifyTime;
            // Once more than five minutes have passed, the button stays enabled and is only
            // relabelled for resending.
            if (timeDiff > 300 * 1000)
            {
                text1.setText("验证码于" + FormatUtil.formatDateTime(new Date(UserUtil.lastPhoneVerifyTime)) + "发送。");
                sendBtn.setText("重新发送");
            }
            else
            {
                text1.setText("验证码于" + FormatUtil.formatDateTime(new Date(UserUtil.lastPhoneVerifyTime)) + "发送，如果没有收到，您可以"
                    + (300 * 1000 - timeDiff) / 1000 + "秒后重新请求。");
                sendBtn.setText("重新发送");
                sendBtn.setClickable(false);
                sendBtn.setBackgroundResource(R.drawable.gray_btn);
                sendBtn.setTextColor(Color.WHITE);
                handler.postDelayed(reactivateSendBtnRunnable, 300 * 1000 - timeDiff);
            }
        }

        sendBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 5分钟内不可以重新发送
                sendBtn.setClickable(false);
                sendBtn.setBackgroundResource(R.drawable.gray_btn);
                sendBtn.setTextColor(Color.WHITE);
                // 开始发送短信
                final SendSMS sendSms = new SendSMS();
                sendSms.phone = phone;

                // The progress dialog is cancelable and is handed to the request runner together
                // with the listener.
                ProgressDialog pd = ProgressDialog.show(getActivity(), "", "正在发送...", false, true);
                JInterfaceUtil.runInterfaceInNewThread(getActivity(), sendSms, handler, new JInterfaceListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        // 5分钟内不可以重新发送
                        Date time = new Date();
                        text1.setText("验证码于" + FormatUtil.formatDateTime(time) + "发送，如果没有接收到，您可以5分钟后重新请求");
                        // The send time is stored and saved, so a later dialog can compute the
                        // remaining lockout in the block above.
                        UserUtil.lastPhoneVerifyTime = time.getTime();
                        UserUtil.saveMyUserInfo();
                        // 5 * 60 * 1000 is the same 300000 ms lockout that is used when the dialog
                        // opens.
                        handler.postDelayed(reactivateSendBtnRunnable, 5 * 60 * 1000);
                        sendBtn.setText("重新发送");
                    }

                    @Override
                    public void onFail()
                    {
                        // After a failure the button is enabled again at once, with no lockout.
                        text1.setText("验证码发送失败，请重试！");
                        sendBtn.setClickable(true);
                        sendBtn.setBackgroundResource(R.drawable.red_btn);
                        sendBtn.setTextColor(Color.WHITE);
                    }

                    @Override
                    public void onError(int err)
                    {
                        text1.setText("验证码发送失败，请重试！");
                        sendBtn.setClickable(true);
                        sendBtn.setBackgroundResource(R.drawable.red_btn);
                        sendBtn.setTextColor(Color.WHITE);
                    }
                }, pd);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final EditText codeEdit = (EditText) view.findViewById(R.id.verify_edit);

                // Blank input shows a toast and focuses the field, and no request is sent.
                if (codeEdit.getText() == null || StringUtils.isBlank(codeEdit.getText()))
                {
                    Toast.makeText(getActivity(), "请输入验证码。", Toast.LENGTH_SHORT).show();
                    codeEdit.requestFocus();
                    return;
                }

                ActiveUser activeUser = new ActiveUser();
                activeUser.content = codeEdit.getText().toString();

                // OK is disabled while the check runs and is passed to the runner after the
                // progress dialog.
                okBtn.setEnabled(false);
                ProgressDialog pd = ProgressDialog.show(getActivity(), "", "正在验证...", false, true);
                JInterfaceUtil.runInterfaceInNewThread(getActivity(), activeUser, handler, new JInterfaceListener()
                    {
                        @Override
                        public void onSuccess()
                        {
                            Activity activity = getActivity();
                            // A dialog closed while the request ran has no activity to show a toast in.
                            if (activity != null)
                                Toast.makeText(activity, "手机号码验证成功！", Toast.LENGTH_SHORT).show();
                            UserUtil.phoneVerified = true;
                            // Setting -1 makes the lastPhoneVerifyTime > 0 test fail, so a later
                            // dialog shows no lockout.
                            UserUtil.lastPhoneVerifyTime = -1;
                            UserUtil.saveMyUserInfo();
                            // A null activity fails instanceof, so a dialog closed during the
                            // request skips the callback.
                            if (activity instanceof PhoneVerifyListener)
                                ((PhoneVerifyListener) activity).onVerified();
                        }

                        @Override
                        public void onFail()
                        {
                        }

                        @Override
                        public void onError(int err)
                        {
                            // The error toast and focus happen only while the fragment is still
                            // attached.
                            if (getActivity() != null)
                            {
                                Toast.makeText(getActivity(), "手机号码验证失败，请重试！", Toast.LENGTH_SHORT).show();
                                codeEdit.requestFocus();
                            }
                        }
                    }, pd, okBtn);
            }
        });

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

    public static void showDialog(FragmentActivity activity, String phone)
    {
        // Uses the same replace-and-push pattern as the notification dialog, under the shared tag
        // "dialog".
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null)
            ft.remove(prev);
        ft.addToBackStack(null);
        PhoneVerifyDialogFragment dialog = newInstance(phone);
        dialog.show(ft, "dialog");
    }
}
