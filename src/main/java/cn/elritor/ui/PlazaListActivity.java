package cn.elritor.ui;

import android.app.Activity;

public class PlazaListActivity extends Activity {
}
