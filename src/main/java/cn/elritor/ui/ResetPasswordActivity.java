/*
 * Sends the entered username and phone as a ResetPassword request in the background behind a
 * progress dialog. On success it shows a toast and closes the screen. On an error it shows a toast
 * and stays open for another try.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.elritor.R;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.ResetPassword;
import cn.elritor.util.ActivityUtil;

/**
 * 忘记密码：用户名和注册时的手机号码对上后，服务器把新密码发到这个手机。
 */
public class ResetPasswordActivity extends Activity {

	public Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.reset_password);

		ActivityUtil.initBackBtn(this);

		final Button submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button blocks a second submission while the request runs. The
				// button is passed with the dialog to runInterfaceInNewThread.
				submitBtn.setEnabled(false);

				ResetPassword resetPassword = new ResetPassword();
				// Both fields are read when the button is clicked and sent without any local
				// check, so the server alone decides whether they match.
				resetPassword.username = ((EditText) findViewById(R.id.username_edit)).getText().toString();
				resetPassword.phone = ((EditText) findViewById(R.id.phone_edit)).getText().toString();

				ProgressDialog pd = ProgressDialog.show(ResetPasswordActivity.this, "找回密码", "正在提交, 请稍后...", true, true);

				JInterfaceUtil.runInterfaceInNewThread(ResetPasswordActivity.this, resetPassword, handler, new JInterfaceListener() {

					@Override
					public void onSuccess() {
						Toast.makeText(ResetPasswordActivity.this, "新密码已发送到您的手机，请查收！", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onFail() {

					}

					@Override
					public void onError(int err) {
						// Every error code gets the same message, and the screen stays open.
						Toast.makeText(ResetPasswordActivity.this, "用户名或手机号码不正确！", Toast.LENGTH_SHORT).show();
					}

				}, pd, submitBtn);
			}

		});
	}

}
