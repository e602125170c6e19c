/*
 * Registers in two pages of a ViewFlipper. The first button checks the nickname and password
 * locally, then runs CheckNames in the background and flips to the second page on success. The
 * submit button builds a Reg from both pages' fields plus the birthday chosen in the date picker
 * and sends it behind a progress dialog. On success the new account is written into UserUtil as
 * the signed-in user and saved.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.elritor.R;
import cn.elritor.jinterface.CheckNames;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.Reg;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.CityUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.UserUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 注册：第一步填用户名、昵称、密码和手机，两个名字由服务器检查过才进入第二步（性别、生日、城市）。
 * 注册成功即登录，返回 RESULT_OK。
 */
public class RegActivity extends Activity {

	public Handler handler = new Handler();

	private EditText usernameEdit;
	private EditText nicknameEdit;
	private EditText passwordEdit;
	private EditText phoneEdit;
	private Button birthdayBtn;

	// 没有选择生日时为 null，不发送
	private Date birthday = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.reg);

		// RESULT_CANCELED is set up front, so leaving by Back or the back button reports a
		// cancellation.
		setResult(Activity.RESULT_CANCELED);

		ActivityUtil.initBackBtn(this);

		final ViewFlipper regFlipper = (ViewFlipper) findViewById(R.id.reg_flipper);
		usernameEdit = (EditText) findViewById(R.id.reg_username);
		nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
		passwordEdit = (EditText) findViewById(R.id.reg_password);
		phoneEdit = (EditText) findViewById(R.id.reg_phone);

		final RadioGroup sexRadioGroup = (RadioGroup) findViewById(R.id.reg_sex_radiogroup);
		final Spinner citySpinner = (Spinner) findViewById(R.id.reg_city);
		citySpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, CityUtil.CITY_NAMES));

		birthdayBtn = (Button) findViewById(R.id.reg_birthday);
		birthdayBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker always opens at the same fixed date, not at a birthday already
				// chosen. Its month argument is zero-based.
				new DatePickerDialog(RegActivity.this, dateSetListener, 1986, 6, 16).show();
			}

		});

		Button nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the nickname is checked here. The username's format is left to the server,
				// whose other error codes fall through to the username message below.
				if (!UserUtil.isValidUsername(nicknameEdit.getText().toString())) {
					Toast.makeText(RegActivity.this, "昵称只能是字母、数字、下划线和中文汉字，2到16个字！", Toast.LENGTH_SHORT).show();
					nicknameEdit.requestFocus();
					return;
				}

				// The password is checked only for emptiness, and the phone is not checked at all
				// before the request.
				if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
					Toast.makeText(RegActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
					passwordEdit.requestFocus();
					return;
				}

				CheckNames checkNames = new CheckNames();
				checkNames.username = usernameEdit.getText().toString();
				checkNames.nickname = nicknameEdit.getText().toString();

				JInterfaceUtil.runInterfaceInNewThread(RegActivity.this, checkNames, handler, new JInterfaceListener() {

					@Override
					public void onSuccess() {
						// This moves from the first page to the second.
						regFlipper.showNext();
					}

					@Override
					public void onFail() {

					}

					@Override
					public void onError(int err) {
						String text;
						// Error codes map as follows: 1 means the username is taken, 2 means the
						// nickname is taken, and any other code gets the username format message.
						if (err == 1) {
							text = "用户名已存在！";
						} else if (err == 2) {
							text = "昵称已存在！";
						} else {
							text = "用户名只能是字母、数字和下划线，至少6位！";
						}
						Toast.makeText(RegActivity.this, text, Toast.LENGTH_SHORT).show();
					}

				});
			}

		});

		final Button submitBtn = (Button) findViewById(R.id.next_step_btn);
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled to block a second submission while the request runs, and
				// it is handed to runInterfaceInNewThread along with the progress dialog.
				submitBtn.setEnabled(false);

				final Reg reg = new Reg();
				// The first page's fields are read again at submit time, not taken from the
				// CheckNames request.
				reg.username = usernameEdit.getText().toString();
				reg.nickname = nicknameEdit.getText().toString();
				reg.password = passwordEdit.getText().toString();
				reg.phone = phoneEdit.getText().toString();
				// 0 男，1 女
				reg.sex = sexRadioGroup.getCheckedRadioButtonId() == R.id.radioMale ? 0 : 1;
				reg.birthday = birthday;
				// The spinner position indexes CityUtil.cities, so that array must be in the same
				// order as CityUtil.CITY_NAMES, which fills the spinner.
				reg.cityId = CityUtil.cities[citySpinner.getSelectedItemPosition()].id;

				ProgressDialog pd = ProgressDialog.show(RegActivity.this, "注册", "正在注册, 请稍后...", true, true);

				JInterfaceUtil.runInterfaceInNewThread(RegActivity.this, reg, handler, new JInterfaceListener() {

					@Override
					public void onSuccess() {
						// 注册即登录：与 LoginActivity 一样写入 UserUtil 再保存
						UserUtil.myId = reg.userId;
						UserUtil.myName = reg.username;
						UserUtil.myNickName = reg.nickname;
						UserUtil.mySessionKey = reg.sessionKey;
						UserUtil.mySex = reg.sex;
						UserUtil.myCity = reg.cityId;
						UserUtil.myBirthday = reg.birthday;
						UserUtil.myPhone = reg.phone;
						UserUtil.myImageKey = reg.imageKey;
						// These values are set locally rather than read from the response: a new
						// account starts unverified, with no bindings and autoSync 0.
						UserUtil.phoneVerified = false;
						UserUtil.sinawbBinded = false;
						UserUtil.tencentwbBinded = false;
						UserUtil.renrenBinded = false;
						UserUtil.autoSync = 0;

						UserUtil.saveMyUserInfo();

						setResult(Activity.RESULT_OK);
						finish();
					}

					@Override
					public void onFail() {

					}

					@Override
					public void onError(int err) {
						// Every error code gets the same message.
						Toast.makeText(RegActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
					}

				}, pd, submitBtn);
			}

		});
	}

	/**
	 * This listener is created as a field initializer, before onCreate runs, so it already exists
	 * when the birthday button is wired.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			// Clearing first sets the time of day to zero, so birthday is local midnight of the
			// chosen day.
			calendar.clear();
			calendar.set(year, monthOfYear, dayOfMonth);
			birthday = calendar.getTime();
			// One is added to the zero-based month for display. For example, year 2000,
			// monthOfYear 0 and day 5 gives "2000-1-5".
			birthdayBtn.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
		}

	};

}
