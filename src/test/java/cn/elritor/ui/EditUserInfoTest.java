/*
 * Drives the user-info edit activity through its tab pages, and setUp starts the app and registers
 * a fresh user before each test, so every nickname, city, password, image, phone, sync and logout
 * change starts from a new account. Most tests open the screen with edit() and show a page with
 * page(), which clicks a tab and idles the main looper before looking up a view. They then submit
 * and check both the static fields in UserUtil and a profile fetched again through profile(). The
 * phone tests use sendCode(), which reads the sent code from a system property keyed by the phone
 * number.
 */
package cn.elritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.elritor.R;
import cn.elritor.TestServer;
import cn.elritor.jinterface.GetUserProfile;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.CityUtil;
import cn.elritor.util.UserUtil;

/** The edit screen's pages, each on a newly registered user. */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoTest {
	/**
	 * Name of this test's account; its substrings make nicknames and phone numbers that differ
	 * from one test's user to the next.
	 */
	private String username;

	@Before
	public void setUp() throws Exception {
		TestServer.startApp();
		// A fresh account per test keeps one test's saved nickname, phone or password from
		// colliding with another's.
		username = TestServer.newUser("people");
	}

	@Test
	public void savedNicknameShowsOnTheProfile() {
		UserProfileActivity profile = ProfileScreensTest.profile(UserUtil.myId);
		profile.findViewById(R.id.user_action_btn).performClick();
		// The profile's action button starts the edit screen, and the same intent builds the
		// activity so it opens as the profile would open it.
		Intent intent = shadowOf(profile).getNextStartedActivity();
		EditUserInfoActivity activity = TestServer.setup(Robolectric.buildActivity(EditUserInfoActivity.class, intent)).get();
		// Everything from index 6 of the username on makes the nickname distinct per user;
		// substring throws if the name is shorter than six characters.
		String nickname = "新名" + username.substring(6);
		((EditText) page(activity, R.id.user_common_btn, R.id.nickname_edit)).setText(nickname);
		activity.findViewById(R.id.submit_btn).performClick();
		assertTrue(activity.isFinishing());
		// The profile gets RESULT_CANCELED with no data but must still show the new nickname, and
		// the next line checks a freshly opened profile too.
		shadowOf(profile).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals(nickname, nickname(profile));
		assertEquals(nickname, nickname(ProfileScreensTest.profile(UserUtil.myId)));
	}

	@Test
	public void takenNicknameIsRefused() {
		EditUserInfoActivity activity = edit();
		EditText nickname = (EditText) page(activity, R.id.user_common_btn, R.id.nickname_edit);
		nickname.setText("张三");
		// Calling the focus-loss listener directly runs the check that normally fires when the
		// field loses focus; waiting for its toast makes the submit below see the check's outcome.
		nickname.getOnFocusChangeListener().onFocusChange(nickname, false);
		TestServer.waitFor(() -> "昵称已存在".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.submit_btn).performClick();
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cityWithAnIdAbove382IsKept() {
		// Spinner positions are indexes into CityUtil's list, not city ids, so the index of id 402
		// is looked up first.
		int qionghai = CityUtil.getCityIndex(402);
		EditUserInfoActivity activity = edit();
		((Spinner) page(activity, R.id.user_common_btn, R.id.user_city)).setSelection(qionghai);
		activity.findViewById(R.id.submit_btn).performClick();
		// After saving, UserUtil keeps the city id 402 rather than the spinner index.
		assertEquals(402, UserUtil.myCity);

		// A second screen must preselect the same position from the saved id, and saving it
		// unchanged must leave 402 on the server.
		activity = edit();
		assertEquals(qionghai, ((Spinner) page(activity, R.id.user_common_btn, R.id.user_city))
				.getSelectedItemPosition());
		activity.findViewById(R.id.submit_btn).performClick();
		assertEquals(402, profile().cityId.intValue());
	}

	@Test
	public void changedPasswordLogsIn() {
		EditUserInfoActivity activity = edit();
		((EditText) page(activity, R.id.user_password_btn, R.id.new_password)).setText("654321");
		((EditText) activity.findViewById(R.id.confirm_new_password)).setText("654322");
		activity.findViewById(R.id.change_password_btn).performClick();
		assertEquals("密码与确认密码不一致，请确认", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.confirm_new_password)).setText("654321");
		activity.findViewById(R.id.change_password_btn).performClick();
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Logging in with the new password shows the server stored it.
		TestServer.login(username, "654321");
	}

	@Test
	public void headImageTakenWithTheCameraIsUploaded() throws Exception {
		EditUserInfoActivity activity = edit();
		page(activity, R.id.user_image_btn, R.id.camera_btn).performClick();
		// The camera button must start an image-capture intent for a result; the test then writes
		// a 64x64 JPEG at quality 80 to the capture path itself.
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		FileOutputStream out = new FileOutputStream(ActivityUtil.getCaptureImagePath());
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		// The result carries null data, so the activity has to read the image from the capture
		// path.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

		activity.findViewById(R.id.save_head_btn).performClick();
		assertTrue(activity.isFinishing());
		// The upload must leave a non-empty image key in UserUtil, and the server profile's icon
		// must equal it.
		assertFalse(UserUtil.myImageKey.isEmpty());
		assertEquals(UserUtil.myImageKey, profile().icon);
	}

	@Test
	public void phoneIsVerifiedWithTheSentCodeOnly() {
		// "137" plus username characters 6 to 13 gives an 11-digit number unique to this user; the
		// username must be at least 14 characters long.
		String phone = "137" + username.substring(6, 14);
		EditUserInfoActivity activity = edit();
		String code = sendCode(activity, phone);
		View dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();

		EditText codeEdit = (EditText) dialog.findViewById(R.id.verify_edit);
		// Picks a wrong code that surely differs from the sent one: 111111 when the sent code is
		// 000000, otherwise 000000.
		codeEdit.setText(code.equals("000000") ? "111111" : "000000");
		// The wrong code must fail and leave the dialog usable, so the same field then takes the
		// right code.
		dialog.findViewById(R.id.ok_btn).performClick();
		TestServer.waitFor(() -> "手机号码验证失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		codeEdit.setText(code);
		dialog.findViewById(R.id.ok_btn).performClick();
		TestServer.waitFor(() -> "手机号码验证成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(UserUtil.phoneVerified);
		// Once verified, the verify button is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.verify_phone_btn).getVisibility());
		GetUserProfile profile = profile();
		assertEquals(phone, profile.phone);
		assertTrue(profile.phoneVerified);
	}

	@Test
	public void aCodeConfirmedAsTheDialogClosesStillVerifiesThePhone() {
		// Uses a different prefix and offset from the other phone test, so the two tests send to
		// different numbers.
		String phone = "138" + username.substring(7);
		EditUserInfoActivity activity = edit();
		String code = sendCode(activity, phone);
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		((EditText) fragment.getView().findViewById(R.id.verify_edit)).setText(code);
		fragment.getView().findViewById(R.id.ok_btn).performClick();
		// The dialog is dismissed right after OK, and pending transactions run so it is really
		// gone before the reply arrives; verification must still finish and set phoneVerified.
		fragment.dismiss();
		activity.getSupportFragmentManager().executePendingTransactions();
		TestServer.waitFor(() -> UserUtil.phoneVerified);
		assertTrue(profile().phoneVerified);
	}

	@Test
	public void weiboBindOpensTheBindScreenAndSyncBitsAreSaved() {
		EditUserInfoActivity activity = edit();
		page(activity, R.id.user_share_btn, R.id.sinawb_bind_layout).performClick();
		ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
		// The first binding must start BindLoginActivity with type 1 and request code 107; the
		// second expects type 2 and request code 108.
		assertEquals(BindLoginActivity.class.getName(), bind.intent.getComponent().getClassName());
		assertEquals(1, bind.intent.getIntExtra("cn.elritor.bind.type", 0));
		assertEquals(107, bind.requestCode);
		// the bind screen keeps the new binding in UserUtil; the boxes are read again on return
		UserUtil.sinawbBinded = true;
		// An OK result makes the screen read the boxes again, so the box for the first binding
		// turns checked from the flag set above.
		shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_OK, null);
		assertTrue(((CheckBox) activity.findViewById(R.id.sinawb_bind_checkbox)).isChecked());
		// Clicking the box of an unbound service starts the bind screen instead of simply toggling
		// it.
		activity.findViewById(R.id.tencentwb_bind_checkbox).performClick();
		bind = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2, bind.intent.getIntExtra("cn.elritor.bind.type", 0));
		assertEquals(108, bind.requestCode);

		activity.findViewById(R.id.sinawb_auto_sync_checkbox).performClick();
		activity.findViewById(R.id.sinawb_auto_focus_checkbox).performClick();
		activity.findViewById(R.id.weibo_save_btn).performClick();
		assertTrue(activity.isFinishing());
		// The two clicks set bits 1 and 0x40, so autoSync is 65 in UserUtil and on the server.
		assertEquals(1 | 0x40, UserUtil.autoSync);
		assertEquals(1 | 0x40, profile().autoSync.intValue());
	}

	@Test
	public void logoutSignsOutAndCloses() {
		EditUserInfoActivity activity = edit();
		activity.findViewById(R.id.user_action_btn).performClick();
		assertTrue(activity.isFinishing());
		// Logout leaves myId at -1.
		assertEquals(-1, UserUtil.myId);
	}

	// helpers

	/** Types the phone, opens its verify dialog and sends the code; returns the code the server sent. */
	private static String sendCode(EditUserInfoActivity activity, String phone) {
		((EditText) page(activity, R.id.user_common_btn, R.id.user_phone)).setText(phone);
		activity.findViewById(R.id.verify_phone_btn).performClick();
		// Idling lets the dialog fragment's transaction commit, so findFragmentByTag("dialog")
		// finds it.
		ShadowLooper.idleMainLooper();
		View dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();
		dialog.findViewById(R.id.send_verify_code_btn).performClick();
		// Polls until a code for this number appears; the property is keyed by phone, so tests
		// using different numbers read different codes.
		TestServer.waitFor(() -> System.getProperty("cn.elritor.stub.sms." + phone) != null);
		return System.getProperty("cn.elritor.stub.sms." + phone);
	}

	private static EditUserInfoActivity edit() {
		return TestServer.setup(Robolectric.buildActivity(EditUserInfoActivity.class)).get();
	}

	/** Shows a page by its tab, then finds a view on it. */
	private static View page(Activity activity, int tab, int id) {
		// Clicking the tab and idling shows the page, so the view lookup after it finds views on
		// that page.
		activity.findViewById(tab).performClick();
		ShadowLooper.idleMainLooper();
		return activity.findViewById(id);
	}

	private static String nickname(Activity profile) {
		return ((TextView) profile.findViewById(R.id.profile_nickname)).getText().toString();
	}

	private static GetUserProfile profile() {
		GetUserProfile profile = new GetUserProfile();
		// Fails the test outright if the fetch fails, instead of returning a profile with empty
		// fields.
		assertTrue(JInterfaceUtil.runInterface(null, profile));
		return profile;
	}
}
