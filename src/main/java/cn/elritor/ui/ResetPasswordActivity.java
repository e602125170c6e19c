package cn.elritor.ui;

import android.app.Activity;

public class ResetPasswordActivity extends Activity {
}
