package cn.elritor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the start of the app as its host, Robolectric, runs it. It starts the stand-in
 * server, gives the device a location (Beijing), launches the activity that the manifest names for
 * MAIN/LAUNCHER, lets it load, taps through the guide of the first start, prints the texts on the
 * screen and saves a picture of the activity's window to target/start-screen.png. Run it with
 * {@code mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

	@Test
	public void start() throws Exception {
		TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.915);
		location.setLongitude(116.404);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

		// The launcher activity is found through the manifest, so the example follows whatever
		// screen the app names for MAIN/LAUNCHER.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ActivityInfo launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
		// The intent names the same component that Robolectric builds, as a real launch would.
		launch.setClassName(app, launcher.name);
		Activity activity = Robolectric
				.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();
		// Let the first requests and images arrive before looking for the guide.
		settle();

		ViewPager guide = (ViewPager) activity.findViewById(R.id.view_pager);
		// The guide pager is there only on the guide's screen; without it the taps are skipped.
		if (guide != null) {
			for (View page : ((GuidePagerAdapter) guide.getAdapter()).viewList) {
				// Pages are tapped in list order, with the looper run after each tap so the next
				// tap sees its result.
				page.performClick();
				settle();
			}
		}

		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.name);
		printTexts(screen);
		// A dialog has its own window, so drawing the activity's decor view leaves it out; only
		// its texts are printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== a dialog over it (not in the picture)");
			printTexts(dialog.getWindow().getDecorView());
		}
		// The bitmap takes the decor view's laid-out size: w360dp-h640dp at xhdpi (2 px per dp)
		// gives 720 by 1280 pixels for a full screen.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + file.getAbsolutePath());
	}

	/** Runs the main looper for 3 s while the requests and images arrive. */
	private static void settle() throws InterruptedException {
		// 150 rounds of 20 ms make the 3 s; the real sleep lets the request threads run in
		// between.
		for (int i = 0; i < 150; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so nothing below it is printed.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
