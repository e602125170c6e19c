package cn.elritor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TableRow;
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
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void onlyOneTypeInTheTableIsChecked() {
		ToggleButtonGroupTableLayout table = new ToggleButtonGroupTableLayout(activity);
		RadioButton[] buttons = new RadioButton[4];
		for (int r = 0; r < 2; r++) {
			TableRow row = new TableRow(activity);
			for (int i = 0; i < 2; i++) {
				RadioButton rb = new RadioButton(activity);
				rb.setId(10 + r * 2 + i);
				row.addView(rb);
				buttons[r * 2 + i] = rb;
			}
			table.addView(row);
		}
		assertEquals(-1, table.getCheckedRadioButtonId());

		buttons[0].performClick();
		buttons[3].performClick();
		assertFalse(buttons[0].isChecked());
		assertEquals(13, table.getCheckedRadioButtonId());

		table.check(11);
		assertFalse(buttons[3].isChecked());
		assertTrue(buttons[1].isChecked());
		assertEquals(11, table.getCheckedRadioButtonId());
	}

	@Test
	public void pullingRefreshesAndCompletingShowsTheNewRows() {
		PullToRefreshListView list = new PullToRefreshListView(activity);
		activity.setContentView(list);
		final List<String> rows = new ArrayList<String>();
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
