/*
 * Signs in with a weibo account. WeiboAuth authorizes the account of the type given in the intent,
 * then a BindLogin request runs in the background behind a progress dialog. On success the
 * returned account is copied into UserUtil and saved, and the activity finishes with RESULT_OK. A
 * cancelled authorization, a failure or an error finishes it with the RESULT_CANCELED that was set
 * at the start.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import cn.elritor.jinterface.BindLogin;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.stub.weibo.WeiboAuth;
import cn.elritor.util.StringUtils;
import cn.elritor.util.UserUtil;

/**
 * 用微博帐号登录；已登录时绑定该微博帐号。
 */
public class BindLoginActivity extends Activity {

	public Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// This result is set first, so any finish other than the success path reports a
		// cancellation.
		setResult(Activity.RESULT_CANCELED);

		// 1 新浪微博（没有这个参数时也是新浪），2 腾讯微博
		final int bindType = getIntent().getIntExtra("cn.elritor.bind.type", 1);

		WeiboAuth.authorize(this, bindType, new WeiboAuth.AuthListener() {

			@Override
			public void onComplete() {
				// The request is started only after authorization completes, because BindLogin
				// itself carries no account data.
				bindLogin();
			}

			@Override
			public void onCancel() {
				finish();
			}
		});
	}

	/** 微博服务已把授权的帐号告诉服务器，登录时不再带参数。 */
	private void bindLogin() {
		final BindLogin bindLogin = new BindLogin();

		// The progress dialog is indeterminate and cancelable, and it is passed to
		// runInterfaceInNewThread along with the listener.
		ProgressDialog pd = ProgressDialog.show(this, "登录", "正在登录, 请稍后...", true, true);

		JInterfaceUtil.runInterfaceInNewThread(this, bindLogin, handler, new JInterfaceListener() {

			@Override
			public void onSuccess() {
				// 与 LoginActivity 一样，把服务器返回的帐号信息全部写入 UserUtil 再保存；
				// 微博绑定标志也在其中，EditUserInfoActivity 回来后会重新读取。
				UserUtil.myId = bindLogin.userId;
				UserUtil.myNickName = bindLogin.nickName;
				UserUtil.mySessionKey = bindLogin.sessionKey;
				UserUtil.mySex = bindLogin.sex;
				UserUtil.myCity = bindLogin.cityId;
				UserUtil.myBirthday = bindLogin.birthday;
				UserUtil.myPhone = bindLogin.phone;
				UserUtil.myImageKey = bindLogin.icon;
				UserUtil.phoneVerified = bindLogin.phoneVerified;
				UserUtil.sinawbBinded = bindLogin.sinawbBinded;
				UserUtil.tencentwbBinded = bindLogin.tencentwbBinded;
				UserUtil.renrenBinded = bindLogin.renrenBinded;
				UserUtil.autoSync = bindLogin.autoSync;

				// The account is saved only after every field has been assigned, so the stored
				// copy matches the session in memory.
				UserUtil.saveMyUserInfo();

				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void onFail() {
				// A failure finishes the activity without a message.
				finish();
			}

			@Override
			public void onError(int err) {
				// 没有绑定成功：UserUtil 里的绑定标志保持原样
				Toast.makeText(BindLoginActivity.this,
						StringUtils.isNotBlank(bindLogin.message) ? bindLogin.message : "登录失败！",
						Toast.LENGTH_SHORT).show();
				finish();
			}

		}, pd);
	}
}
