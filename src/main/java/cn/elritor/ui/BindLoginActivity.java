package cn.elritor.ui;

import android.app.Activity;

public class BindLoginActivity extends Activity {
}
