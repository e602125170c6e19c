package cn.elritor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elritor.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	@Test
	public void onlyOneTypeInTheFilterTableIsChecked() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = activity.getLayoutInflater().inflate(R.layout.trend_filter_dialog, null);
		ToggleButtonGroupTableLayout table = (ToggleButtonGroupTableLayout) view
				.findViewById(R.id.trend_type_rg);
		RadioButton all = (RadioButton) view.findViewById(R.id.trend_type_all_rb);
		RadioButton iexpress = (RadioButton) view.findViewById(R.id.trend_type_iexpress_rb);

		all.performClick();
		iexpress.performClick();
		assertFalse(all.isChecked());
		assertEquals(R.id.trend_type_iexpress_rb, table.getCheckedRadioButtonId());

		table.check(R.id.trend_type_movie_rb);
		assertFalse(iexpress.isChecked());
		assertEquals(R.id.trend_type_movie_rb, table.getCheckedRadioButtonId());
	}

	@Test
	public void pullingRefreshesAndCompletingShowsTheNewRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView list = new PullToRefreshListView(activity);
		activity.setContentView(list);
		List<String> rows = new ArrayList<String>();
		rows.add("旧");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		final int[] refreshes = { 0 };
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes[0]++;
			}
		});
		TextView headerText = (TextView) list.findViewById(R.id.pull_to_refresh_text);

		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 500);
		assertEquals(activity.getString(R.string.pull_to_refresh_release_label), headerText.getText());
		touch(list, MotionEvent.ACTION_UP, 500);
		assertEquals(1, refreshes[0]);
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), headerText.getText());

		// The adapters change their rows, then call onRefreshComplete instead of notifying.
		rows.add("新");
		list.onRefreshComplete();
		assertEquals(activity.getString(R.string.pull_to_refresh_tap_label), headerText.getText());
		assertEquals(1 + 2, list.getCount());
	}

	private static void touch(PullToRefreshListView list, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, 50, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}
}
