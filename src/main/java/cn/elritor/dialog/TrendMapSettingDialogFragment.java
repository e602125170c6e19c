/*
 * Shows a dialog for one playback duration in milliseconds, kept in UserUtil.trendMapPlayDuration
 * along with a save flag. onCreateView selects the radio button that matches the stored value. OK
 * reads the button back, writes both values, then saves or clears them, dismisses and refreshes
 * the host list. Cancel only dismisses.
 */
package cn.elritor.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import cn.elritor.R;
import cn.elritor.ui.TrendListActivity;
import cn.elritor.util.UserUtil;

/**
 * 心情地图设置 dialog
 * 
 */
public class TrendMapSettingDialogFragment extends DialogFragment {

	private RadioGroup playDurationRg;

	private CheckBox saveCb;

	/**
	 * Receives refreshCurrentList() after OK; newInstance assigns it, and onCreate replaces it.
	 */
	TrendListActivity activity;

	public static TrendMapSettingDialogFragment newInstance(TrendListActivity activity) {
		TrendMapSettingDialogFragment f = new TrendMapSettingDialogFragment();
		f.activity = activity;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host again, also when the system recreates the fragment without newInstance.
		activity = (TrendListActivity) getActivity();
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black);
	}

	/**
	 * The 3000 default covers the three-second button, no selection and unknown ids; for example,
	 * play_duration_five_rb gives 5000.
	 */
	int getPlayDuration() {
		int duration = 3000;
		int checkedId = playDurationRg.getCheckedRadioButtonId();
		switch (checkedId) {
		case R.id.play_duration_one_rb:
			duration = 1500;
			break;
		case R.id.play_duration_five_rb:
			duration = 5000;
			break;
		default:
			break;
		}
		return duration;
	}

	void setPlayDuration() {
		// Any stored value other than 1500 or 5000, including 0, selects the three-second button,
		// so the dialog always opens with one checked and reads back 3000.
		switch (UserUtil.trendMapPlayDuration) {
		case 1500:
			playDurationRg.check(R.id.play_duration_one_rb);
			break;
		case 5000:
			playDurationRg.check(R.id.play_duration_five_rb);
			break;
		default:
			playDurationRg.check(R.id.play_duration_three_rb);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trend_map_setting_dialog, null);

		playDurationRg = (RadioGroup) view.findViewById(R.id.play_duration_rg);
		saveCb = (CheckBox) view.findViewById(R.id.save_checkbox);

		saveCb.setChecked(UserUtil.trendMapSaveSetting);
		setPlayDuration();

		Button okBtn = (Button) view.findViewById(R.id.ok_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The duration is stored even when the box is unchecked; the box only chooses
				// between save and clear.
				UserUtil.trendMapPlayDuration = getPlayDuration();
				UserUtil.trendMapSaveSetting = saveCb.isChecked();
				if (UserUtil.trendMapSaveSetting) {
					UserUtil.saveTrendMapSetting();
				} else {
					UserUtil.clearTrendMapSetting();
				}
				getDialog().dismiss();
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
}
