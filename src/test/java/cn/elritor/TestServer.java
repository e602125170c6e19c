package cn.elritor;

import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.Login;
import cn.elritor.jinterface.Reg;
import cn.elritor.stub.server.StubServer;
import cn.elritor.util.ScreenUtil;
import cn.elritor.util.UrlUtil;
import cn.elritor.util.UserUtil;

import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: starts the stand-in server (stubs/server) once per test JVM, at the address that
 * UrlUtil.BASE_URL names (the setting cn.elritor.baseUrl).
 */
public final class TestServer {
	private TestServer() {
	}

	/**
	 * Synchronized so that two threads of one JVM cannot both start the server.
	 */
	public static synchronized void start() throws Exception {
		// A system property, not a static field: Robolectric loads this class anew in each sandbox.
		if (System.getProperty("cn.elritor.stub.started") != null)
			return;
		StubServer.start(UrlUtil.BASE_URL);
		// The mark is set only after start() returns, so a start that throws is tried again by the
		// next call.
		System.setProperty("cn.elritor.stub.started", "true");
	}

	/**
	 * Inside Robolectric: the server, and the init steps of the app's start that a screen started on
	 * its own needs (saved user state, screen metrics), with nobody logged in.
	 */
	public static void startApp() throws Exception {
		start();
		UserUtil.init(RuntimeEnvironment.getApplication());
		// Logged out after init, so a user saved by an earlier test does not carry over into this
		// one.
		UserUtil.logout();
		ScreenUtil.init(RuntimeEnvironment.getApplication());
	}

	/** Logs in through login.php and keeps the session in UserUtil, as LoginActivity does. */
	public static void login(String username, String password) {
		Login login = new Login();
		login.username = username;
		login.password = password;
		// A failed request and a refusal from the server (err not 0) both end the test.
		if (!JInterfaceUtil.runInterface(null, login) || login.err != 0)
			throw new AssertionError("login failed: " + username);
		UserUtil.myId = login.userId;
		UserUtil.myName = username;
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
		UserUtil.autoSync = login.autoSync;
		// Saved only once every field above is set.
		UserUtil.saveMyUserInfo();
	}

	/**
	 * Registers a new user through reg.php and logs in as that user, so that what a test changes is
	 * its own; returns the user name.
	 */
	public static String newUser(String prefix) {
		Reg reg = new Reg();
		// Up to 9 digits, e.g. "bind_123456789"; nanoTime may be negative, so n may carry a minus
		// sign.
		long n = System.nanoTime() % 1000000000L;
		reg.username = prefix + "_" + n;
		reg.nickname = "用户" + n;
		reg.password = "123456";
		if (!JInterfaceUtil.runInterface(null, reg) || reg.err != 0)
			throw new AssertionError("reg failed: " + reg.username);
		login(reg.username, "123456");
		return reg.username;
	}

	/**
	 * Runs the main looper until the condition holds, 10 s at most. The requests run on their own
	 * threads and fill the lists there before they post the notification, so the looper runs only
	 * while no request is under way, as a slow network gives the UI thread no layout in between.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is checked only between looper runs, so a long run can overshoot the 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idleWhenNoRequest();
		}
		// One more run after the condition holds, so tasks posted together with its change are
		// done too.
		idleWhenNoRequest();
	}

	/**
	 * As ActivityController.setup(), but the requests the screen starts while it is created come
	 * back, and reach the screen, before its window is shown and laid out.
	 */
	public static <T extends Activity> ActivityController<T> setup(ActivityController<T> controller) {
		// visible() comes only after the replies have been handled, so the first layout already
		// has their data.
		controller.create().start().postCreate(null).resume();
		idleWhenNoRequest();
		return controller.visible();
	}

	/**
	 * Runs the main looper's due tasks one at a time, and before each waits until no request is
	 * under way, so that no layout falls between a request's start and its reply.
	 */
	private static void idleWhenNoRequest() {
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		do {
			try {
				// The short sleep gives a request that the last task started time to show up as a
				// thread before it is checked for.
				Thread.sleep(10);
				while (requestRunning())
					Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// One task at a time, so the check for requests runs again before every task.
			if (!looper.isIdle())
				looper.runOneTask();
		} while (!looper.isIdle());
	}

	/** A request thread, from the moment it is started, or a thread now inside a request. */
	private static boolean requestRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// The thread's class catches a request thread before it is inside a request; the frame
			// check below catches a request run on any other thread.
			if (thread.getKey().getClass().getName().startsWith("cn.elritor.jinterface.JInterface"))
				return true;
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().startsWith("cn.elritor.jinterface.JInterface"))
					return true;
		}
		return false;
	}
}
