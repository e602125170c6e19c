package cn.elritor.ui;

import android.app.Activity;

public class RegActivity extends Activity {
}
