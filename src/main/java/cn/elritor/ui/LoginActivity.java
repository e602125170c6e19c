/*
 * Login screen. It checks that username and password are non-empty, runs a Login request off the
 * UI thread behind a progress dialog, and on success copies the returned profile into UserUtil's
 * static fields, saves it, and finishes with RESULT_OK. Registration and the two third-party bind
 * logins are started for a result, and any RESULT_OK from them also finishes this screen with
 * RESULT_OK, so the caller gets the same outcome whichever path signed the user in.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import cn.elritor.jinterface.Login;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.UserUtil;

public class LoginActivity extends Activity {
	
	public Handler handler = new Handler();
	
	private Button submitBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.login);
		
		// The default result is cancelled, so leaving by the back button or without logging in
		// reports cancellation to whoever started this screen.
		setResult(Activity.RESULT_CANCELED);
		
		ActivityUtil.initBackBtn(this);
		
		submitBtn = (Button) findViewById(R.id.submit_btn);
		
		Button regNewAccountBtn = (Button) findViewById(R.id.reg_new_account_btn);
		
		submitBtn.setClickable(true);
		
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled at once so repeated taps cannot start a second request; each early
				// return below re-enables it, and the button is also handed to
				// runInterfaceInNewThread along with the dialog.
				submitBtn.setEnabled(false);
				
				final EditText usernameEdit = (EditText)findViewById(R.id.login_username);
				final EditText passwordEdit = (EditText)findViewById(R.id.login_password);
				
				// A null getText() and an empty string both count as missing. Example: a blank
				// username shows the toast, moves focus to that field and returns before any
				// request is built.
				if (usernameEdit.getText() == null || StringUtils.isEmpty(usernameEdit.getText().toString())) {
					Toast.makeText(LoginActivity.this, "请输入您的用户名！", Toast.LENGTH_SHORT).show();
					usernameEdit.requestFocus();
					submitBtn.setEnabled(true);
					return;
				}
				
				if (passwordEdit.getText() == null || StringUtils.isEmpty(passwordEdit.getText().toString())) {
					Toast.makeText(LoginActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
					passwordEdit.requestFocus();
					submitBtn.setEnabled(true);
					return;
				}

				final Login login = new Login();
				login.username = usernameEdit.getText().toString();
				login.password = passwordEdit.getText().toString();
				
				// The dialog is indeterminate and cancelable, and it is passed to the request
				// runner together with submitBtn.
				ProgressDialog pd = ProgressDialog.show(LoginActivity.this, "登录", "正在登录, 请稍后...", true, true);
				
				JInterfaceUtil.runInterfaceInNewThread(LoginActivity.this, login, handler, new JInterfaceListener() {

					@Override
					public void onSuccess() {
						// Every response field is copied into UserUtil before saveMyUserInfo, so
						// the saved record matches the session just obtained.
						UserUtil.myId = login.userId;
						UserUtil.myName = login.username;
						UserUtil.myNickName = login.nickName;
						UserUtil.mySessionKey = login.sessionKey;
						UserUtil.mySex = login.sex;
						UserUtil.myCity = login.cityId;
						UserUtil.myBirthday = login.birthday;
						UserUtil.myPhone = login.phone;
						UserUtil.myImageKey = login.icon;
						UserUtil.phoneVerified = login.phoneVerified;
						UserUtil.sinawbBinded = login.sinawbBinded;
						UserUtil.tencentwbBinded = login.tencentwbBinded;
						UserUtil.renrenBinded = login.renrenBinded;
						UserUtil.autoSync = login.autoSync;
						
						UserUtil.saveMyUserInfo();
						
						setResult(Activity.RESULT_OK);
						finish();
					}

					@Override
					public void onFail() {
						
					}

					@Override
					public void onError(int err) {
						// The wrong-credentials toast is shown whatever err is; onFail above does
						// nothing.
						Toast.makeText(LoginActivity.this, "登录失败, 用户名或密码错误！", Toast.LENGTH_SHORT).show();
					}
					
				}, pd, submitBtn);
			}
			
		});
		
		regNewAccountBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegActivity.class);
				startActivityForResult(intent, ActivityUtil.REGISTER_REQUEST_CODE);
			};
			
		});
		
		View resetPasswordText = findViewById(R.id.reset_password_text);
		resetPasswordText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
				startActivity(intent);
			}
			
		});
		
		View sinawbLoginBtn = findViewById(R.id.sinawb_login_btn);
		sinawbLoginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, BindLoginActivity.class);
				intent.putExtra("cn.elritor.bind.type", 1);	// 新浪登录
				startActivityForResult(intent, ActivityUtil.SINAWB_LOGIN_REQUEST_CODE);
			}
			
		});
		
		View tencentLoginBtn = findViewById(R.id.tencent_login_btn);
		tencentLoginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, BindLoginActivity.class);
				intent.putExtra("cn.elritor.bind.type", 2);	// 腾讯登录
				startActivityForResult(intent, ActivityUtil.TENCENTWB_LOGIN_REQUEST_CODE);
			}
			
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any child that returns RESULT_OK (registration, Sina or Tencent bind login) ends this
		// screen as a success; other result codes leave the form open. Reset password is started
		// without a result, so it never reaches this method.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
