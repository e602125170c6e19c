/*
 * Drives the account screens through Robolectric against the test server: login, registration,
 * password reset, and Sina or Tencent sign-in and binding. A test clicks views, then waits with
 * TestServer.waitFor until a screen finishes, a page turns or a toast appears. It then checks the
 * result code and the static UserUtil fields that the screens fill. setUp starts the server, logs
 * out and sets a device id. The suffix n keeps each test's new accounts apart on the shared
 * server.
 */
package cn.elritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import cn.elritor.R;
import cn.elritor.TestServer;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.Login;
import cn.elritor.jinterface.Reg;
import cn.elritor.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	/** A suffix that keeps the accounts a test makes apart from those of other tests and runs. */
	private final String n = Long.toString(System.nanoTime() % 100000000L);

	@Before
	public void setUp() throws Exception {
		TestServer.startApp();
		UserUtil.deviceId = "device_" + n; // as the app's start sets it
	}

	@Test
	public void registerThenLogIn() {
		// TestServer.setup lets the replies to requests made during creation reach the screen
		// before it is shown.
		LoginActivity login = TestServer.setup(Robolectric.buildActivity(LoginActivity.class)).get();
		login.findViewById(R.id.reg_new_account_btn).performClick();
		IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		// Registration is started for a result with request code 104;
		// loginPassesOnOnlyAChildsResultOk shows how the login screen handles that result.
		assertEquals(104, started.requestCode);

		RegActivity reg = TestServer.setup(Robolectric.buildActivity(RegActivity.class, started.intent)).get();
		fillStep1(reg, "user_" + n, "新人" + n);
		ViewFlipper flipper = reg.findViewById(R.id.reg_flipper);
		// Step one goes to the server first. The flipper turns to its second page, index 1, only
		// when the reply arrives, so the test waits for that.
		TestServer.waitFor(() -> flipper.getDisplayedChild() == 1);
		reg.findViewById(R.id.radioFemale).performClick();
		((Spinner) reg.findViewById(R.id.reg_city)).setSelection(1); // 上海, id 1
		reg.findViewById(R.id.next_step_btn).performClick();
		// The second step registers the user and finishes with RESULT_OK. UserUtil then holds the
		// new id, sex 1 from the female button and city 1 from the spinner.
		TestServer.waitFor(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		long id = UserUtil.myId;
		assertTrue(id > 0);
		assertEquals(1, UserUtil.mySex);
		assertEquals(1, UserUtil.myCity);

		// The new account logs in again through the login screen.
		UserUtil.logout();
		LoginActivity again = logIn("user_" + n, "secret");
		TestServer.waitFor(again::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals(id, UserUtil.myId);
		assertEquals("新人" + n, UserUtil.myNickName);
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = logIn("zhangsan", "654321");
		// The refusal comes back asynchronously, so the test waits for the toast. myId stays -1,
		// the value left by the logout in setUp.
		TestServer.waitFor(() -> "登录失败, 用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals(-1, UserUtil.myId);
	}

	@Test
	public void emptyUserNameIsAskedFor() {
		LoginActivity login = logIn("", "123456");
		// An empty user name is refused before any request is sent. The toast is there at once
		// without waitFor, and the submit button stays enabled.
		assertEquals("请输入您的用户名！", ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.submit_btn).isEnabled());
		assertFalse(login.isFinishing());
	}

	@Test
	public void resetPassword() {
		Reg reg = new Reg();
		reg.username = "reset_" + n;
		reg.nickname = "忘记" + n;
		reg.password = "old123";
		reg.phone = "139" + n;
		// The account is made directly with a phone number, and the reset screen then sends that
		// number together with the user name.
		assertTrue(JInterfaceUtil.runInterface(null, reg) && reg.err == 0);

		LoginActivity login = TestServer.setup(Robolectric.buildActivity(LoginActivity.class)).get();
		login.findViewById(R.id.reset_password_text).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		ResetPasswordActivity reset = TestServer.setup(Robolectric.buildActivity(ResetPasswordActivity.class, intent)).get();
		((EditText) reset.findViewById(R.id.username_edit)).setText(reg.username);
		((EditText) reset.findViewById(R.id.phone_edit)).setText(reg.phone);
		reset.findViewById(R.id.submit_btn).performClick();
		TestServer.waitFor(reset::isFinishing);
		assertEquals("新密码已发送到您的手机，请查收！", ShadowToast.getTextOfLatestToast());

		Login old = new Login();
		old.username = reg.username;
		old.password = "old123";
		assertTrue(JInterfaceUtil.runInterface(null, old));
		// Logging in with the old password now returns error 1, which shows the reset changed the
		// password.
		assertEquals(1, old.getError());
	}

	@Test
	public void weiboSignInThenAgainThenBindTencent() {
		LoginActivity login = TestServer.setup(Robolectric.buildActivity(LoginActivity.class)).get();
		login.findViewById(R.id.sinawb_login_btn).performClick();
		IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		// The Sina button starts the bind screen for a result with request code 107.
		assertEquals(107, started.requestCode);

		// The first authorization of a fresh Sina account creates a user bound to Sina only.
		assertEquals(Activity.RESULT_OK, weibo(started.intent, "微博" + n));
		long id = UserUtil.myId;
		assertTrue(id > 0);
		assertEquals("微博" + n, UserUtil.myNickName);
		assertTrue(UserUtil.sinawbBinded);
		assertFalse(UserUtil.tencentwbBinded);

		UserUtil.logout();
		// The same Sina account signs in again as the same user after a logout.
		assertEquals(Activity.RESULT_OK, weibo(started.intent, "微博" + n));
		assertEquals(id, UserUtil.myId);
		// signed in, a Tencent account is bound to the same user
		assertEquals(Activity.RESULT_OK, weibo(bindIntent(2), "腾讯" + n));
		assertEquals(id, UserUtil.myId);
		assertTrue(UserUtil.sinawbBinded && UserUtil.tencentwbBinded);
	}

	@Test
	public void weiboAccountOfAnotherUserOrWithoutANameIsRefused() {
		// newUser registers and logs in a fresh user, so the bind attempts act on that user alone.
		TestServer.newUser("bind");
		long id = UserUtil.myId;
		// An account that is already bound elsewhere, and an empty account name, both end with
		// RESULT_CANCELED and a toast. Neither changes the logged-in user or its Sina binding.
		assertEquals(Activity.RESULT_CANCELED, weibo(bindIntent(1), "wangwu_wb"));
		assertEquals("该微博帐号已绑定其他用户", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, weibo(bindIntent(1), ""));
		assertEquals("缺少微博帐号", ShadowToast.getTextOfLatestToast());
		assertEquals(id, UserUtil.myId);
		assertFalse(UserUtil.sinawbBinded);
	}

	@Test
	public void takenUserNameStopsAtTheFirstStep() {
		RegActivity reg = TestServer.setup(Robolectric.buildActivity(RegActivity.class)).get();
		fillStep1(reg, "zhangsan", "新人" + n);
		TestServer.waitFor(() -> "用户名已存在！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ViewFlipper) reg.findViewById(R.id.reg_flipper)).getDisplayedChild());
	}

	@Test
	public void loginPassesOnOnlyAChildsResultOk() {
		LoginActivity login = TestServer.setup(Robolectric.buildActivity(LoginActivity.class)).get();
		login.findViewById(R.id.reg_new_account_btn).performClick();
		Intent reg = shadowOf(login).getNextStartedActivity();
		// receiveResult delivers a child's result to the login screen. RESULT_CANCELED leaves the
		// screen open, while RESULT_OK finishes it and passes RESULT_OK on.
		shadowOf(login).receiveResult(reg, Activity.RESULT_CANCELED, null);
		assertFalse(login.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		shadowOf(login).receiveResult(reg, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	private static void fillStep1(RegActivity reg, String username, String nickname) {
		((EditText) reg.findViewById(R.id.reg_username)).setText(username);
		((EditText) reg.findViewById(R.id.nickname_edit)).setText(nickname);
		((EditText) reg.findViewById(R.id.reg_password)).setText("secret");
		((EditText) reg.findViewById(R.id.reg_phone)).setText("13900000077");
		// Sends step one, whose check happens on the server, so callers wait for the page turn or
		// the toast.
		reg.findViewById(R.id.next_btn).performClick();
	}

	/** The bind screen as EditUserInfoActivity starts it for a bind type (1 Sina, 2 Tencent). */
	private static Intent bindIntent(int bindType) {
		return new Intent(RuntimeEnvironment.getApplication(), BindLoginActivity.class)
				.putExtra("cn.elritor.bind.type", bindType);
	}

	/** Authorizes the account on the bind screen; returns the screen's result once it closes. */
	private static int weibo(Intent intent, String account) {
		// The bind screen opens an authorization dialog whose view is an EditText. The account
		// name is typed into it and confirmed.
		BindLoginActivity bind = TestServer.setup(Robolectric.buildActivity(BindLoginActivity.class, intent)).get();
		AlertDialog auth = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(auth).getView()).setText(account);
		auth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(bind::isFinishing);
		return shadowOf(bind).getResultCode();
	}

	/**
	 * Returns right after the click without waiting, so each caller waits for its own expected
	 * outcome.
	 */
	private static LoginActivity logIn(String username, String password) {
		LoginActivity login = TestServer.setup(Robolectric.buildActivity(LoginActivity.class)).get();
		((EditText) login.findViewById(R.id.login_username)).setText(username);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.submit_btn).performClick();
		return login;
	}
}
