/*
 * Shows an upgrade dialog whose body, the upgrade_dialog layout, starts with a progress bar.
 * Creating the dialog starts a GetNewVersion request on a background thread through
 * JInterfaceUtil. The listener then hides the bar and writes into status_text either the returned
 * version and description or a failure text. The dialog's only button is cancel, which just
 * dismisses it.
 */
package cn.elritor.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.elritor.R;
import cn.elritor.jinterface.GetNewVersion;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;

/**
 * Fetches the newest version from the server and shows its number and description.
 */
public class UpgradeDialogFragment extends DialogFragment {
	/**
	 * This handler is bound to the thread that creates the fragment, and it is handed to
	 * JInterfaceUtil together with the listener that updates this dialog's views.
	 */
	private Handler handler = new Handler();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The layout is inflated with no parent because AlertDialog supplies its own container
		// through setView.
		final View view = getActivity().getLayoutInflater().inflate(R.layout.upgrade_dialog, null);
		final TextView statusText = (TextView) view.findViewById(R.id.status_text);
		final GetNewVersion getNewVersion = new GetNewVersion();
		JInterfaceUtil.runInterfaceInNewThread(getActivity(), getNewVersion, handler,
				new JInterfaceListener() {
					public void onSuccess() {
						view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
						statusText.setText("最新版本: " + getNewVersion.version + "\n"
								+ getNewVersion.description);
					}

					public void onFail() {
						view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
						statusText.setText("获取新版本信息失败");
					}

					public void onError(int error) {
						// An error with any code is shown exactly as a failure is.
						onFail();
					}
				});
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.upgrade).setView(view)
				.setNegativeButton(R.string.cancel, null).create();
	}

	/**
	 * Replaces any dialog tagged "dialog", as NotificationDialogFragment.showDialog does.
	 */
	public static void showDialog(FragmentActivity activity) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null)
			ft.remove(prev);
		// Because the removal and the new dialog share one back-stack entry, Back reverses both.
		ft.addToBackStack(null);
		new UpgradeDialogFragment().show(ft, "dialog");
	}
}
