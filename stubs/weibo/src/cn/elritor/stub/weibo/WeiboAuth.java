// Stand-in for the Weibo sign-in service (Sina Weibo and Tencent Weibo), which cannot be had: in
// place of the service's authorization page, the user types the Weibo account name.
package cn.elritor.stub.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The authorization step: a dialog that asks for the account name and hands it to the listener.
 */
public class WeiboAuth {

	public interface AuthListener {
		void onComplete(String account);

		void onCancel();
	}

	/**
	 * @param bindType 1 新浪微博，2 腾讯微博
	 */
	public static void authorize(Activity activity, int bindType, final AuthListener listener) {
		final EditText accountEdit = new EditText(activity);
		accountEdit.setHint("微博帐号");
		new AlertDialog.Builder(activity)
				.setTitle(bindType == 2 ? "腾讯微博授权" : "新浪微博授权")
				.setView(accountEdit)
				.setPositiveButton("授权", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onComplete(accountEdit.getText().toString());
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
