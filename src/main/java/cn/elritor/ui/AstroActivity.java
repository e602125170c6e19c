package cn.elritor.ui;

import android.app.Activity;

public class AstroActivity extends Activity {
}
