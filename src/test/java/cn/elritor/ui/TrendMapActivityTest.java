/*
 * Tests the trend map screen under Robolectric. Each test opens the map from a trend row's map
 * pin, built with TrendUtil as the lists build it, so the map gets the same intent the app sends.
 * Playback is timed by advancing the main looper's clock by multiples of
 * UserUtil.trendMapPlayDuration. The settings dialog's choices are checked again after
 * UserUtil.init reloads the settings, as a restart would. TestServer.startApp runs before every
 * test.
 */
package cn.elritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.elritor.R;
import cn.elritor.TestServer;
import cn.elritor.jinterface.GetTrends;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.util.TrendUtil;
import cn.elritor.util.UserUtil;

@RunWith(RobolectricTestRunner.class)
public class TrendMapActivityTest {
	// 李四's located seed trends, oldest first: the order the map plays them in.
	static final String OLDEST = "白羊座这周运势不错，适合出门走走。", WISH = "希望周末不下雨", MOVIE = "看哭了，推荐。";

	@Before
	public void setUp() throws Exception {
		TestServer.startApp();
	}

	@Test
	public void theMapFromATrendPlaysItsAuthorsTrendsOneAfterAnother() {
		TrendMapActivity map = openMapFromLisisTrend();
		TestServer.waitFor(() -> map.findViewById(R.id.content_text) != null);
		assertEquals("李四", text(map, R.id.username_text));
		assertCard(map, OLDEST);

		map.findViewById(R.id.play_btn).performClick();
		assertCard(map, WISH);
		// The play click and assertCard have already used 500 ms, so the clock here reads one
		// period minus 500 ms and the card must not have moved yet.
		idle(UserUtil.trendMapPlayDuration - 1000);
		assertEquals(WISH, text(map, R.id.content_text));
		// This brings the clock to one full period after the click, and assertCard adds another
		// 500 ms. The next step must land inside that window.
		idle(500);
		assertCard(map, MOVIE);
		// The newest trend ends the playback.
		idle(UserUtil.trendMapPlayDuration);
		assertCard(map, MOVIE);

		// Played again before the paused step was due, it still takes one step a period.
		map.findViewById(R.id.first_btn).performClick();
		assertCard(map, OLDEST);
		map.findViewById(R.id.play_btn).performClick();
		assertCard(map, WISH);
		map.findViewById(R.id.play_btn).performClick();
		map.findViewById(R.id.first_btn).performClick();
		assertCard(map, OLDEST);
		map.findViewById(R.id.play_btn).performClick();
		assertCard(map, WISH);
		// If a step left pending by the earlier pause still fired, the card would change before
		// this period ends.
		idle(UserUtil.trendMapPlayDuration - 1000);
		assertEquals(WISH, text(map, R.id.content_text));

		// Paused, the card stays.
		map.findViewById(R.id.play_btn).performClick();
		// Two whole periods pass with no step, so the card stays where it was when paused.
		idle(2 * UserUtil.trendMapPlayDuration);
		assertCard(map, WISH);
	}

	@Test
	public void settingsAreKeptAfterARestartOnlyWhenSaved() {
		Dialog dialog = openSettings(openMapFromLisisTrend());
		dialog.findViewById(R.id.play_duration_five_rb).performClick();
		dialog.findViewById(R.id.trend_type_iwish_rb).performClick();
		dialog.findViewById(R.id.image_has_rb).performClick();
		dialog.findViewById(R.id.save_checkbox).performClick();
		dialog.findViewById(R.id.ok_btn).performClick();

		// UserUtil.init reloads the settings as a fresh start of the app would, so only what was
		// written survives.
		UserUtil.init(RuntimeEnvironment.getApplication());
		TrendMapActivity map = openMapFromLisisTrend();
		dialog = openSettings(map);
		assertChecked(dialog, R.id.play_duration_five_rb, R.id.trend_type_iwish_rb, R.id.image_has_rb, R.id.save_checkbox);

		// Not saved: the new type still reloads the map, but a restart forgets it.
		dialog.findViewById(R.id.trend_type_movie_rb).performClick();
		dialog.findViewById(R.id.image_all_rb).performClick();
		dialog.findViewById(R.id.save_checkbox).performClick();
		dialog.findViewById(R.id.ok_btn).performClick();
		// OK with a new type reloads the map. The wait ends once the card shows that type's trend.
		TestServer.waitFor(() -> map.findViewById(R.id.content_text) != null && MOVIE.equals(text(map, R.id.content_text)));

		UserUtil.init(RuntimeEnvironment.getApplication());
		dialog = openSettings(openMapFromLisisTrend());
		// These are the choices shown when nothing was saved.
		assertChecked(dialog, R.id.play_duration_three_rb, R.id.trend_type_all_rb, R.id.image_all_rb);
		assertFalse(((CheckBox) dialog.findViewById(R.id.save_checkbox)).isChecked());
	}

	@Test
	public void withoutTheCreatorsIdTheMapCloses() {
		// An empty intent has no creator id, so the activity finishes during setup.
		TrendMapActivity map = TestServer.setup(Robolectric.buildActivity(TrendMapActivity.class, new Intent())).get();
		assertTrue(map.isFinishing());
	}

	/** Taps the map pin of a row showing one of 李四's located trends, as the trend lists do. */
	private static TrendMapActivity openMapFromLisisTrend() {
		GetTrends getTrends = new GetTrends();
		// The type and user id are passed to GetTrends as they stand. runInterface with a null
		// context fills getTrends.trends and returns true on success.
		getTrends.type = 9;
		getTrends.userId = 2L;
		assertTrue(JInterfaceUtil.runInterface(null, getTrends));
		FragmentActivity list = TestServer.setup(Robolectric.buildActivity(FragmentActivity.class)).get();
		View row = TrendUtil.createTrendItemView(list, new Handler(Looper.getMainLooper()), list.getLayoutInflater(),
				getTrends.trends.get(0), 0, 1, true, false, false);
		row.findViewById(R.id.loc_image).performClick();
		// The pin click starts the map through the list activity, so the test takes that intent
		// rather than building its own.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(TrendMapActivity.class.getName(), intent.getComponent().getClassName());

		return TestServer.setup(Robolectric.buildActivity(TrendMapActivity.class, intent)).get();
	}

	private static Dialog openSettings(TrendMapActivity map) {
		map.findViewById(R.id.setting_btn).performClick();
		// The settings button shows a dialog, and Robolectric records it as the latest one.
		return ShadowDialog.getLatestDialog();
	}

	/** The card is shown half a second after it is filled in. */
	private static void assertCard(TrendMapActivity map, String content) {
		// Pending tasks run first so the card is filled in before the half-second delay is
		// measured.
		shadowOf(Looper.getMainLooper()).idle();
		idle(500);
		assertEquals(content, text(map, R.id.content_text));
		// The text view's parent is the card, and its visibility shows whether the card is on
		// screen.
		assertEquals(View.VISIBLE, ((View) map.findViewById(R.id.content_text).getParent()).getVisibility());
	}

	private static void assertChecked(Dialog dialog, int... ids) {
		for (int id : ids)
			assertTrue(((CompoundButton) dialog.findViewById(id)).isChecked());
	}

	private static String text(TrendMapActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	private static void idle(long ms) {
		// idleFor moves the looper clock forward and runs every task that falls due on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
