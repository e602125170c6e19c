// Stand-in for the Weibo sign-in service (Sina Weibo and Tencent Weibo), which cannot be had: in
// place of the service's authorization page, the user types the Weibo account name. As the real
// service's sign-in reaches the app's server and not the app, the stand-in tells the server
// (weibo_auth.php) which account it authorized for this device and for which bind type.
package cn.elritor.stub.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import cn.elritor.util.UrlUtil;
import cn.elritor.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The authorization step: a dialog that asks for the account name; once the server has it, the
 * listener's onComplete runs (onCancel when the server could not be told).
 */
public class WeiboAuth {

	public interface AuthListener {
		void onComplete();

		void onCancel();
	}

	/**
	 * @param bindType 1 新浪微博，2 腾讯微博
	 */
	public static void authorize(Activity activity, final int bindType, final AuthListener listener) {
		final EditText accountEdit = new EditText(activity);
		final Handler handler = new Handler();
		accountEdit.setHint("微博帐号");
		new AlertDialog.Builder(activity)
				.setTitle(bindType == 2 ? "腾讯微博授权" : "新浪微博授权")
				.setView(accountEdit)
				.setPositiveButton("授权", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("did", UserUtil.deviceId));
						params.add(new BasicNameValuePair("bt", Integer.toString(bindType)));
						params.add(new BasicNameValuePair("wbn", accountEdit.getText().toString()));
						new Thread() {
							public void run() {
								final boolean told = UrlUtil.doPost4Result(UrlUtil.BASE_URL + "weibo_auth.php", params) != null;
								handler.post(new Runnable() {
									public void run() {
										if (told)
											listener.onComplete();
										else
											listener.onCancel();
									}
								});
							}
						}.start();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						listener.onCancel();
					}
				})
				.show();
	}
}
