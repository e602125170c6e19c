package cn.elritor.ui;

import android.support.v4.app.FragmentActivity;

import cn.elritor.ListTabClickListener;

public class TrendListActivity extends FragmentActivity implements ListTabClickListener {

	public void refreshCurrentList() {
	}

	public void quitGuide() {
	}

	@Override
	public void onClickTab(int newSelection, int lastSelection) {
	}
}
