package cn.elritor.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

/**
 * A message with OK and cancel. Each button posts its runnable, if any, through the handler, so
 * it runs on the UI thread after the dialog has closed. Closing the dialog otherwise (back key)
 * counts as cancel.
 */
public class MyAlertDialogFragment extends DialogFragment {
	// Runnables cannot go into the arguments Bundle, so they are kept in fields.
	private Handler handler;
	/**
	 * A fragment recreated by the system has none of these fields, so post finds no runnable and
	 * its buttons only close it.
	 */
	private Runnable okRunnable;
	private Runnable cancelRunnable;

	public static MyAlertDialogFragment newInstance(String message, Handler handler,
			Runnable okRunnable) {
		// Without a cancel runnable, the cancel button and the back key only close the dialog.
		return newInstance(message, handler, okRunnable, null);
	}

	public static MyAlertDialogFragment newInstance(String message, Handler handler,
			Runnable okRunnable, Runnable cancelRunnable) {
		MyAlertDialogFragment f = new MyAlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("message", message);
		f.setArguments(args);
		f.handler = handler;
		f.okRunnable = okRunnable;
		f.cancelRunnable = cancelRunnable;
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString("message"))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						post(okRunnable);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						post(cancelRunnable);
					}
				}).create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// The back key runs the same cancel runnable as the cancel button.
		post(cancelRunnable);
	}

	private void post(Runnable runnable) {
		// A null runnable means that button does nothing more. The handler is needed only when a
		// runnable is given.
		if (runnable != null)
			handler.post(runnable);
	}
}
