/*
 * Builds the text for sharing a wish, and sets up a button that sends a greeting for a wish. The
 * button shows the current greeting count. Clicking it sends an empty-content Reply for the given
 * wish id on a background thread. On success, the label is rewritten from the reply's
 * replyMemberNum. Both methods are static and share no state.
 */
package cn.elritor.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.Reply;

public class WishUtil {
	/**
	 * The result joins three parts: the sharable form of name, the title trimmed to empty, and an
	 * appendix derived from packageName. The 256-char capacity is only an initial size and the
	 * buffer grows past it.
	 */
	public static String buildShareWishContent(String name, String title, String packageName){
		StringBuffer sb = new StringBuffer(256);
		sb.append(SharableUtil.getSharableUsername(name)).append("悄悄许了个小小心愿: \n");
		sb.append(StringUtils.trimToEmpty(title));
		sb.append("\n也许你能帮忙实现，或用生活派为她送上祝福。轻松许心愿，").append(SharableUtil.getShareAppendix(packageName));
		return sb.toString();
	}
	
	public static void initGreetText(final TextView replyBtn, Integer replyNum, final long wishId, final Activity activity, final Handler handler){
		// A null count is shown as 0 rather than the text "null".
		if(replyNum == null)
			replyBtn.setText("祝福(0)");
		else
			replyBtn.setText("祝福(" + replyNum + ")");
		replyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Reply reply = new Reply();
				reply.id = wishId;
				final ProgressDialog pd = ProgressDialog.show(activity, "", "正在发送祝福...");
				reply.content = "";
				JInterfaceUtil.runInterfaceInNewThread(activity, reply, handler, new JInterfaceListener(){

					@Override
					public void onSuccess() {
						// Only success changes the label, using the same null-to-0 rule as the
						// initial text. onError and onFail leave the old count showing.
						if(reply.replyMemberNum != null)
							replyBtn.setText("祝福(" + reply.replyMemberNum + ")");
						else
							replyBtn.setText("祝福(0)");
					}

					@Override
					public void onError(int err) {
					}

					@Override
					public void onFail() {
					}
					
				}, pd);
			}
			
		});
	}
}
