/*
 * Shows a dialog of four choice groups that filter a list, each group mapped to and from an
 * integer code held in static UserUtil fields. onCreateView inflates the layout and finds the
 * groups, then the set* methods check the button that matches each stored code. OK reads every
 * group back through the get* methods and writes the codes and the save flag to UserUtil. It then
 * saves or clears the filter, dismisses, and asks the host TrendListActivity to refresh its
 * current list. Cancel only dismisses, leaving the stored codes as they were.
 */
package cn.elritor.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import cn.elritor.R;
import cn.elritor.ui.TrendListActivity;
import cn.elritor.util.UserUtil;
import cn.elritor.widget.ToggleButtonGroupTableLayout;

/**
 * 心情过滤 dialog
 * 
 */
public class TrendFilterDialogFragment extends DialogFragment {

	/**
	 * Type choices laid out as a table; this custom layout offers check and
	 * getCheckedRadioButtonId in the same way a RadioGroup does.
	 */
	private ToggleButtonGroupTableLayout trendTypeRg;

	private RadioGroup trendSexRg;

	private RadioGroup trendDurationRg;
	
	private RadioGroup trendRadiusRg;

	private CheckBox saveCb;

	/**
	 * Receives refreshCurrentList() after OK. It is assigned through newInstance, and again from the
	 * host when the system recreates the fragment.
	 */
	TrendListActivity activity;

	public static TrendFilterDialogFragment newInstance(TrendListActivity activity) {
		TrendFilterDialogFragment f = new TrendFilterDialogFragment();
		f.activity = activity;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the value set by newInstance with the attached host; the cast throws
		// ClassCastException if the host is any other activity.
		activity = (TrendListActivity) getActivity();
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black);
	}

	/**
	 * Reverses setTrendType: the four named buttons give codes 1 to 4. The "all" button, no
	 * selection (-1) or any other id gives 0. For example, a stored code of 2 checks
	 * trend_type_movie_rb, and reading that back gives 2 again.
	 */
	int getTrendType() {
		int type = 0;
		int checkedId = trendTypeRg.getCheckedRadioButtonId();
		switch (checkedId) {
		case R.id.trend_type_restaurant_rb:
			type = 1;
			break;
		case R.id.trend_type_movie_rb:
			type = 2;
			break;
		case R.id.trend_type_iwish_rb:
			type = 3;
			break;
		case R.id.trend_type_iexpress_rb:
			type = 4;
			break;
		default:
			break;
		}
		return type;
	}

	void setTrendType() {
		// A code outside 0 to 4 leaves the group as the layout inflated it.
		switch (UserUtil.trendType) {
		case 0:
			trendTypeRg.check(R.id.trend_type_all_rb);
			break;
		case 1:
			trendTypeRg.check(R.id.trend_type_restaurant_rb);
			break;
		case 2:
			trendTypeRg.check(R.id.trend_type_movie_rb);
			break;
		case 3:
			trendTypeRg.check(R.id.trend_type_iwish_rb);
			break;
		case 4:
			trendTypeRg.check(R.id.trend_type_iexpress_rb);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The code is the number in the button id, so trend_radius_50_rb gives 50; "all", no selection
	 * and unknown ids give 0.
	 */
	int getTrendRadius() {
		int radius = 0;
		int checkedId = trendRadiusRg.getCheckedRadioButtonId();
		switch (checkedId) {
		case R.id.trend_radius_10_rb:
			radius = 10;
			break;
		case R.id.trend_radius_50_rb:
			radius = 50;
			break;
		default:
			break;
		}
		return radius;
	}
	
	void setTrendRadius() {
		// A value other than 0, 10 or 50 checks nothing, leaving the layout's default.
		switch (UserUtil.trendRadius) {
		case 0:
			trendRadiusRg.check(R.id.trend_radius_all_rb);
			break;
		case 10:
			trendRadiusRg.check(R.id.trend_radius_10_rb);
			break;
		case 50:
			trendRadiusRg.check(R.id.trend_radius_50_rb);
			break;
		default:
			break;
		}
	}

	/**
	 * Male gives 1 and female gives 2; anything else, including no selection, gives 0, the same
	 * code setTrendSex shows as "all".
	 */
	int getTrendSex() {
		int sex = 0;
		int checkedId = trendSexRg.getCheckedRadioButtonId();
		switch (checkedId) {
		case R.id.trend_sex_male_rb:
			sex = 1;
			break;
		case R.id.trend_sex_female_rb:
			sex = 2;
			break;
		default:
			break;
		}
		return sex;
	}

	void setTrendSex() {
		switch (UserUtil.trendSex) {
		case 0:
			trendSexRg.check(R.id.trend_sex_all_rb);
			break;
		case 1:
			trendSexRg.check(R.id.trend_sex_male_rb);
			break;
		case 2:
			trendSexRg.check(R.id.trend_sex_female_rb);
			break;
		default:
			break;
		}
	}

	/**
	 * Week gives 1 and month gives 2; every other case gives 0, which setTrendDuration maps back
	 * to the "all" button.
	 */
	int getTrendDuration() {
		int duration = 0;
		int checkedId = trendDurationRg.getCheckedRadioButtonId();
		switch (checkedId) {
		case R.id.trend_duration_week_rb:
			duration = 1;
			break;
		case R.id.trend_duration_month_rb:
			duration = 2;
			break;
		default:
			break;
		}
		return duration;
	}

	void setTrendDuration() {
		switch (UserUtil.trendDuration) {
		case 0:
			trendDurationRg.check(R.id.trend_duration_all_rb);
			break;
		case 1:
			trendDurationRg.check(R.id.trend_duration_week_rb);
			break;
		case 2:
			trendDurationRg.check(R.id.trend_duration_month_rb);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No parent is passed, so the layout's root gets no layout params from a container.
		View view = inflater.inflate(R.layout.trend_filter_dialog, null);

		trendTypeRg = (ToggleButtonGroupTableLayout) view.findViewById(R.id.trend_type_rg);
		trendSexRg = (RadioGroup) view.findViewById(R.id.trend_sex_rg);
		trendRadiusRg = (RadioGroup) view.findViewById(R.id.trend_radius_rg);
		trendDurationRg = (RadioGroup) view.findViewById(R.id.trend_duration_rg);
		saveCb = (CheckBox) view.findViewById(R.id.save_checkbox);

		// These calls must follow the findViewById lookups, because each set* method dereferences
		// its group field.
		saveCb.setChecked(UserUtil.trendSaveFilter);
		setTrendDuration();
		setTrendRadius();
		setTrendSex();
		setTrendType();

		Button okBtn = (Button) view.findViewById(R.id.ok_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The codes are written whether or not the box is checked; the box only decides
				// between saveTrendFilter and clearTrendFilter.
				UserUtil.trendType = getTrendType();
				UserUtil.trendSex = getTrendSex();
				UserUtil.trendRadius = getTrendRadius();
				UserUtil.trendDuration = getTrendDuration();
				UserUtil.trendSaveFilter = saveCb.isChecked();
				if (UserUtil.trendSaveFilter) {
					UserUtil.saveTrendFilter();
				} else {
					UserUtil.clearTrendFilter();
				}
				getDialog().dismiss();
				// Runs after dismissal, through the host field that onCreate last set.
				activity.refreshCurrentList();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		return view;
	}

	public static void showDialog(TrendListActivity activity) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// Looks up the single fragment tagged "dialog", whichever dialog class added it.
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		// Pressing back pops this transaction, which removes the new dialog and re-adds any
		// fragment removed above.
		ft.addToBackStack(null);
		// Create and show the dialog.
		DialogFragment newFragment = newInstance(activity);
		// show() adds the fragment under the same tag and commits ft, so the next call can find
		// and replace it.
		newFragment.show(ft, "dialog");
	}
}
