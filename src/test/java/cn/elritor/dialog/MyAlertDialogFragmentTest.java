/*
 * Checks that the confirmation dialog from MyAlertDialogFragment runs only the Runnable of the
 * pressed button: each Runnable appends its own word to a shared buffer, so the buffer's text
 * shows which ones ran.
 */
package cn.elritor.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAlertDialogFragmentTest {
	private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class)
			.setup().get();
	/**
	 * Exactly "cancel" means the negative button ran the cancel Runnable and the ok Runnable never
	 * ran.
	 */
	private final StringBuilder ran = new StringBuilder();

	@Test
	public void cancelRunsOnlyTheCancelRunnable() {
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("cancel", ran.toString());
	}

	private void press(int button) {
		MyAlertDialogFragment f = MyAlertDialogFragment.newInstance("确认删除该动态",
				new Handler(), new Runnable() {
					public void run() {
						ran.append("ok");
					}
				}, new Runnable() {
					public void run() {
						ran.append("cancel");
					}
				});
		f.show(activity.getSupportFragmentManager(), "dialog");
		// Makes show() take effect now, so getDialog() already returns the dialog on the next
		// line.
		activity.getSupportFragmentManager().executePendingTransactions();
		((AlertDialog) f.getDialog()).getButton(button).performClick();
		// Runs whatever the click posted to the main looper before the assertion reads the buffer.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
