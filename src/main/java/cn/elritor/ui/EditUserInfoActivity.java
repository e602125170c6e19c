/*
 * Lets the signed-in user edit their profile across four pager pages: common details, head image,
 * password and microblog sharing. onCreate inflates the pages, fills every field from the static
 * values in UserUtil, and wires each button to a request object run through JInterfaceUtil. The
 * nickname is checked on the server in the background when its field loses focus. Profile,
 * password and image saves read err as soon as the call returns, and the profile save copies the
 * accepted values back into UserUtil. The birthday lives in three int fields shared by the date
 * dialog, the button label and getBirthday, and the sharing checkboxes round-trip through the
 * autoSync bit mask.
 */
package cn.elritor.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elritor.ListTabClickListener;
import cn.elritor.PhoneVerifyListener;
import cn.elritor.R;
import cn.elritor.dialog.MyAlertDialogFragment;
import cn.elritor.dialog.PhoneVerifyDialogFragment;
import cn.elritor.jinterface.AlterUserInfo;
import cn.elritor.jinterface.AlterUserPW;
import cn.elritor.jinterface.CheckNickName;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.UploadHead;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.AstroUtil;
import cn.elritor.util.CityUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.UrlUtil;
import cn.elritor.util.UserUtil;
import cn.elritor.widget.PagerTab;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class EditUserInfoActivity extends FragmentActivity implements
		PhoneVerifyListener, ListTabClickListener {
	/**
	 * Request id passed to showDialog by the birthday button and matched in onCreateDialog.
	 */
	private static final int DATE_DIALOG_ID = 0;

	private Button birthdayBtn;

	private EditText nicknameEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private EditText phoneEdit;
	private Spinner citySpinner;

	private ImageView insertImage;
	/**
	 * Set by onActivityResult when a picture is picked or taken; the head upload only tests it for
	 * blank and sends the resized copy instead.
	 */
	String imagePath = null;

	/**
	 * Birthday parts in java.util.Calendar form: the month is zero-based (0 for January), so the
	 * label adds 1 while the date picker and getBirthday take it as is.
	 */
	private int birthYear;
	private int birthMonth;
	private int birthDate;
	Date birthday = null;

	int step = 0;

	private TextView nicknameRestrictText;
	private RadioGroup sexRadioGroup;

	/**
	 * Created while the activity is built on the UI thread and passed to the background nickname
	 * check and the alert dialogs.
	 */
	private Handler handler = new Handler();

	private View commonPage, imagePage, passwordPage, sharePage;
	private View[] pages;

	private Button verifyPhoneBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_user_info);

		ActivityUtil.initBackBtn(this);

		LayoutInflater inflater = getLayoutInflater();
		// The pages are inflated without a parent, so their widgets are looked up through each
		// page view below rather than through the activity.
		commonPage = inflater.inflate(R.layout.edit_user_common, null);
		imagePage = inflater.inflate(R.layout.edit_user_image, null);
		passwordPage = inflater.inflate(R.layout.edit_user_password, null);
		sharePage = inflater.inflate(R.layout.edit_user_share, null);

		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		// The 4 matches the view and button slots 0 to 3 filled in next, before the adapter is set
		// and the tabs are initialised.
		PagerTab pagerTab = new PagerTab(4, viewPager, this);
		pagerTab.views[0] = commonPage;
		pagerTab.views[1] = imagePage;
		pagerTab.views[2] = passwordPage;
		pagerTab.views[3] = sharePage;

		pagerTab.buttons[0] = (Button) findViewById(R.id.user_common_btn);
		pagerTab.buttons[1] = (Button) findViewById(R.id.user_image_btn);
		pagerTab.buttons[2] = (Button) findViewById(R.id.user_password_btn);
		pagerTab.buttons[3] = (Button) findViewById(R.id.user_share_btn);

		viewPager.setAdapter(pagerTab);
		pagerTab.initTabs();

		nicknameEdit = (EditText) commonPage.findViewById(R.id.nickname_edit);
		passwordEdit = (EditText) passwordPage.findViewById(R.id.new_password);
		confirmPasswordEdit = (EditText) passwordPage
				.findViewById(R.id.confirm_new_password);
		phoneEdit = (EditText) commonPage.findViewById(R.id.user_phone);
		nicknameRestrictText = (TextView) commonPage
				.findViewById(R.id.nickname_restrict_text);

		// Fields start from the cached UserUtil profile; blank values leave the edit empty.
		if (StringUtils.isNotBlank(UserUtil.myPhone)) {
			phoneEdit.setText(UserUtil.myPhone);
		}

		if (StringUtils.isNotBlank(UserUtil.myNickName)) {
			nicknameEdit.setText(UserUtil.myNickName);
		}

		// Checks a changed nickname only when the field loses focus: blank or unchanged text is
		// skipped, a locally invalid name turns the rule text red and adds a delete mark, and a
		// valid one goes to the server.
		nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String newNickname = nicknameEdit.getText().toString();
					if (nicknameEdit.getText() != null
							&& StringUtils.isNotBlank(newNickname)
							&& !newNickname.equals(UserUtil.myNickName)) {
						if (!UserUtil.isValidUsername(newNickname)) {
							nicknameRestrictText
									.setTextColor(Color.RED);
							nicknameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.delete, 0);
						} else {
							nicknameRestrictText
									.setTextColor(0xFF393939);
							// Runs the name check off the UI thread; the listener sets the confirm
							// mark on success, and a toast plus the delete mark on fail or error.
							CheckNickName checkNickName = new CheckNickName();
							checkNickName.nickname = newNickname;
							JInterfaceUtil.runInterfaceInNewThread(
									EditUserInfoActivity.this, checkNickName,
									handler, new JInterfaceListener() {
										@Override
										public void onSuccess() {
											nicknameEdit
													.setCompoundDrawablesWithIntrinsicBounds(0,
															0, R.drawable.confirm, 0);
										}

										@Override
										public void onFail() {
											Toast.makeText(
													EditUserInfoActivity.this,
													"昵称已存在", Toast.LENGTH_SHORT)
													.show();
											nicknameEdit
													.setCompoundDrawablesWithIntrinsicBounds(0,
															0, R.drawable.delete, 0);
											// Focus returns to the field with its text selected so
											// the user can retype at once; leaving the field again
											// repeats the check.
											nicknameEdit.requestFocus();
											nicknameEdit.selectAll();
										}

										@Override
										public void onError(int err) {
											Toast.makeText(
													EditUserInfoActivity.this,
													"昵称已存在", Toast.LENGTH_SHORT)
													.show();
											nicknameEdit
													.setCompoundDrawablesWithIntrinsicBounds(0,
															0, R.drawable.delete, 0);
											nicknameEdit.requestFocus();
											nicknameEdit.selectAll();
										}
									});
						}
					}
				}
			}
		});

		// The activity is finished before UserUtil.logout runs.
		Button userActionBtn = (Button) findViewById(R.id.user_action_btn);
		userActionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditUserInfoActivity.this.finish();
				UserUtil.logout();
			}
		});

		citySpinner = (Spinner) commonPage.findViewById(R.id.user_city);

		// Spinner positions follow CityUtil.CITY_NAMES, and the submit listener indexes
		// CityUtil.cities by the same position, so both arrays must keep the same order.
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, CityUtil.CITY_NAMES);
		citySpinner.setAdapter(cityAdapter);
		// getCityIndex gives the spinner index of the city id, and 0 for an unknown id.
		int citySelection = CityUtil.getCityIndex(UserUtil.myCity);
		citySpinner.setSelection(citySelection);

		insertImage = (ImageView) imagePage.findViewById(R.id.insertpic);
		ActivityUtil.setUserImage(insertImage, UserUtil.myImageKey, UserUtil.mySex, 3);

		sexRadioGroup = (RadioGroup) commonPage.findViewById(R.id.user_sex_radiogroup);
		RadioButton maleRadioButton = (RadioButton) commonPage.findViewById(R.id.radioMale);
		RadioButton femaleRadioButton = (RadioButton) commonPage.findViewById(R.id.radioFemale);
		// Sex 0 checks the male button and any other value the female one, so a radio is checked
		// from the start when submit reads the group.
		if (UserUtil.mySex == 0) {
			maleRadioButton.setChecked(true);
		} else {
			femaleRadioButton.setChecked(true);
		}

		birthdayBtn = (Button) commonPage.findViewById(R.id.user_birthday);
		birthdayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first call builds the picker through onCreateDialog; the activity keeps that
				// managed dialog for later calls, so it opens on its creation values or the last
				// pick.
				showDialog(DATE_DIALOG_ID);
			}
		});
		// Must come after birthdayBtn is assigned, since it writes the button label.
		initDefaultBirthday();

		Button photoBtn = (Button) imagePage.findViewById(R.id.photo_btn);
		photoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks any app that can return an openable image; the chooser lets the user pick
				// which app.
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				innerIntent.setType("image/*");
				innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
				Intent wrapperIntent = Intent.createChooser(innerIntent, null);
				startActivityForResult(wrapperIntent, ActivityUtil.SELECT_IMAGE_REQUEST_CODE);
			}
		});
		Button cameraBtn = (Button) imagePage.findViewById(R.id.camera_btn);
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full photo to this file, and onActivityResult reads the
				// same path back instead of using the returned intent.
				Uri uri = Uri.fromFile(new File(ActivityUtil.getCaptureImagePath()));
				imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(imageCaptureIntent, ActivityUtil.CAPTURE_IMAGE_REQUEST_CODE);
			}
		});

		// The same listener also serves the save button on the share page, so either button sends
		// the whole profile.
		Button submitBtn = (Button) commonPage.findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(submitClickListener);

		Button saveHeadBtn = (Button) imagePage.findViewById(R.id.save_head_btn);
		saveHeadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// imagePath only tells whether an image was chosen; the upload sends the resized
				// file made in onActivityResult.
				if (StringUtils.isBlank(imagePath)) {
					Toast.makeText(EditUserInfoActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
				} else {
					UploadHead uploadHead = new UploadHead();
					uploadHead.image = ActivityUtil.getResizedImagePath();
					// err is read right after this call, so the result fields must be set by the
					// time runInterface returns; a null or nonzero err counts as failure.
					JInterfaceUtil.runInterface(EditUserInfoActivity.this, uploadHead);
					if (uploadHead.err != null && uploadHead.err == 0) {
						// The returned icon key replaces the cached one and is saved before the
						// screen closes.
						UserUtil.myImageKey = uploadHead.icon;
						UserUtil.saveMyImageInfo();
						EditUserInfoActivity.this.finish();
					} else {
						Toast.makeText(EditUserInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		verifyPhoneBtn = (Button) commonPage.findViewById(R.id.verify_phone_btn);
		// A verified number cannot be edited: the field is disabled with a confirm mark and the
		// verify button is hidden.
		if (UserUtil.phoneVerified) {
			verifyPhoneBtn.setVisibility(View.GONE);
			phoneEdit.setEnabled(false);
			phoneEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.confirm, 0);
		} else {
			verifyPhoneBtn.setVisibility(View.VISIBLE);
			verifyPhoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone = phoneEdit.getText().toString();
					if (StringUtils.isEmpty(phone)) {
						Toast.makeText(EditUserInfoActivity.this,
								"请输入手机号", Toast.LENGTH_SHORT).show();
					} else {
						// An empty field stops here with a toast; otherwise the typed number is
						// handed to the dialog, and onVerified below locks the field when
						// verification is reported.
						PhoneVerifyDialogFragment.showDialog(EditUserInfoActivity.this, phone);
					}
				}
			});
		}

		Button changePasswordBtn = (Button) passwordPage.findViewById(R.id.change_password_btn);
		changePasswordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Editable password = passwordEdit.getText();
				Editable confirmedPassword = confirmPasswordEdit.getText();
				// Checks run in order: empty password, empty confirmation, then mismatch; each
				// failure shows a toast, focuses a field and sends nothing.
				if (password == null || StringUtils.isBlank(password.toString())) {
					Toast.makeText(EditUserInfoActivity.this,
							"请输入密码", Toast.LENGTH_SHORT).show();
					passwordEdit.requestFocus();
				} else if (confirmedPassword == null || StringUtils.isBlank(confirmedPassword.toString())) {
					Toast.makeText(EditUserInfoActivity.this,
							"请输入确认密码", Toast.LENGTH_SHORT).show();
					confirmPasswordEdit.requestFocus();
				} else if (!password.toString().equals(confirmedPassword.toString())) {
					Toast.makeText(EditUserInfoActivity.this,
							"密码与确认密码不一致，请确认", Toast.LENGTH_SHORT).show();
					passwordEdit.requestFocus();
				} else {
					// On success the screen closes; on failure the entered values stay for another
					// try.
					AlterUserPW alterUserPw = new AlterUserPW();
					alterUserPw.password = password.toString();
					JInterfaceUtil.runInterface(EditUserInfoActivity.this, alterUserPw);
					if (alterUserPw.err != null && alterUserPw.err == 0) {
						Toast.makeText(EditUserInfoActivity.this,
								"密码修改成功", Toast.LENGTH_SHORT).show();
						EditUserInfoActivity.this.finish();
					} else {
						Toast.makeText(EditUserInfoActivity.this,
								"密码修改失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Must run after the pages are inflated, since it looks up the share page widgets.
		initSharePage();
	}

	/**
	 * Fills the three birthday fields from UserUtil.myBirthday, or from a default when it is null,
	 * then relabels the button.
	 */
	private void initDefaultBirthday() {
		if (UserUtil.myBirthday != null) {
			// Date.getYear counts from 1900, and the result is raised to at least 1910, e.g. a
			// stored year of 1899 becomes 1910; the month stays zero-based.
			birthYear = UserUtil.myBirthday.getYear() + 1900;
			if (birthYear < 1910) {
				birthYear = 1910;
			}
			birthMonth = UserUtil.myBirthday.getMonth();
			birthDate = UserUtil.myBirthday.getDate();
		} else {
			// Month 6 is July in zero-based form, so the button shows 1986-7-16.
			birthYear = 1986;
			birthMonth = 6;
			birthDate = 16;
		}
		updateBirthdayBtn();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ActivityUtil.SELECT_IMAGE_REQUEST_CODE:
		case ActivityUtil.CAPTURE_IMAGE_REQUEST_CODE:
			// A cancelled pick or capture leaves the previous imagePath and preview untouched.
			if (resultCode == RESULT_OK) {
				// Cleared first so a failed path lookup leaves it null, and the save button then
				// asks for an image again.
				imagePath = null;
				if (requestCode == ActivityUtil.SELECT_IMAGE_REQUEST_CODE) {
					Uri selectedImage = data.getData();
					imagePath = UrlUtil.getImagePath(this, selectedImage);
				} else if (requestCode == ActivityUtil.CAPTURE_IMAGE_REQUEST_CODE) {
					imagePath = ActivityUtil.getCaptureImagePath();
				}
				if (imagePath != null) {
					// The preview is drawn from the resized copy, the same file the save button
					// uploads.
					ActivityUtil.resizeImage(imagePath);
					Drawable drawable = Drawable.createFromPath(ActivityUtil.getResizedImagePath());
					insertImage.setVisibility(View.VISIBLE);
					insertImage.setImageDrawable(drawable);
				}
			}
			break;
		case ActivityUtil.SINAWB_LOGIN_REQUEST_CODE:
		case ActivityUtil.TENCENTWB_LOGIN_REQUEST_CODE:
			// Runs whatever the result code, re-reading the bind and sync flags from UserUtil.
			updateWeiboCheckStatus();
			break;
		}
	}

	/**
	 * Builds "year-month-day sign" with the month made one-based, e.g. 1986, 6, 16 gives
	 * "1986-7-16 " followed by the name that AstroUtil.getAstro(7, 16) selects.
	 */
	private void updateBirthdayBtn() {
		StringBuffer sb = new StringBuffer(16);
		sb.append(birthYear).append("-");
		sb.append(birthMonth + 1).append("-");
		sb.append(birthDate).append(" ");
		sb.append(AstroUtil.ASTRO_NAME_ARRAY[AstroUtil.getAstro(birthMonth + 1, birthDate)]);
		birthdayBtn.setText(sb.toString());
	}

	/**
	 * Stores the picked date, month zero-based as the picker gives it, and relabels the button;
	 * nothing is sent until submit.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			birthYear = year;
			birthMonth = monthOfYear;
			birthDate = dayOfMonth;
			updateBirthdayBtn();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, birthYear,
					birthMonth, birthDate);
			break;
		}
		return dialog;
	}

	/**
	 * Gives midnight in the default time zone, since clear zeroes the time fields; e.g. 1986, 6,
	 * 16 gives 16 July 1986 00:00.
	 */
	public Date getBirthday() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, birthYear);
		calendar.set(Calendar.MONTH, birthMonth);
		calendar.set(Calendar.DATE, birthDate);
		return calendar.getTime();
	}
	
	@Override
	protected void onResume() {
		// Hides the verify button if the number was verified while this screen was in the
		// background.
		if (UserUtil.phoneVerified) {
			verifyPhoneBtn.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onVerified() {
		verifyPhoneBtn.setVisibility(View.GONE);
		phoneEdit.setEnabled(false);
	}

	View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Made unclickable until the request returns so a second tap cannot send twice; it is
			// restored only on failure, since success closes the screen.
			v.setClickable(false);
			AlterUserInfo alterUserInfo = new AlterUserInfo();

			int selectedRadioId = sexRadioGroup.getCheckedRadioButtonId();
			// Any checked id other than the male button maps to 1.
			alterUserInfo.sex = selectedRadioId == R.id.radioMale ? 0 : 1;
			alterUserInfo.birthday = getBirthday();
			alterUserInfo.phone = phoneEdit.getText().toString();

			alterUserInfo.nickname = nicknameEdit.getText().toString();
			// The sharing choices go with every profile submit, whichever button triggered it.
			alterUserInfo.autoSync = getAutoSync();

			// getSelectedItemPosition is -1 when nothing is selected, and then the fixed id 2 is
			// sent.
			if (citySpinner.getSelectedItemPosition() >= 0) {
				alterUserInfo.cityId = CityUtil.cities[citySpinner.getSelectedItemPosition()].id;
			} else {
				alterUserInfo.cityId = 2; //default
			}
			JInterfaceUtil.runInterface(EditUserInfoActivity.this, alterUserInfo);

			// The sent values are copied into UserUtil and saved only on success, so the cache
			// holds what the server accepted.
			if (alterUserInfo.err != null && alterUserInfo.err == 0) {
				UserUtil.myNickName = alterUserInfo.nickname;
				UserUtil.mySex = alterUserInfo.sex;
				UserUtil.myCity = alterUserInfo.cityId;
				UserUtil.myBirthday = alterUserInfo.birthday;
				UserUtil.myPhone = alterUserInfo.phone;
				UserUtil.autoSync = alterUserInfo.autoSync;
				UserUtil.saveMyUserInfo();
				EditUserInfoActivity.this.finish();
			} else {
				v.setClickable(true);
				Toast.makeText(EditUserInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClickTab(int newSelection, int oldSelection) {
	}

	/**
	 * Each network has a bind box plus four option boxes, the option boxes mirrored by bits of
	 * UserUtil.autoSync.
	 */
	private CheckBox sinawbBindCb, sinawbAutoSyncCb, sinawbAutoCommentCb,
	sinawbAutoRepostCb, sinawbAutoFocusCb;
	private CheckBox tencentwbBindCb, tencentwbAutoSyncCb,
	tencentwbAutoCommentCb, tencentwbAutoRepostCb, tencentwbAutoFocusCb;
	
	private View sinawbBindLayout, tencentwbBindLayout;

	/**
	 * Looks up the share widgets, disables the bind box of a network already bound, and wires
	 * clicks: bind rows open BindLoginActivity, and option boxes keep auto-sync to one network at
	 * a time.
	 */
	public void initSharePage() {
		sinawbBindLayout = sharePage.findViewById(R.id.sinawb_bind_layout);
		sinawbBindCb = (CheckBox) sinawbBindLayout.findViewById(R.id.sinawb_bind_checkbox);
		sinawbAutoSyncCb = (CheckBox) sharePage.findViewById(R.id.sinawb_auto_sync_checkbox);
		sinawbAutoCommentCb = (CheckBox) sharePage.findViewById(R.id.sinawb_auto_comment_checkbox);
		sinawbAutoRepostCb = (CheckBox) sharePage.findViewById(R.id.sinawb_auto_repost_checkbox);
		sinawbAutoFocusCb = (CheckBox) sharePage.findViewById(R.id.sinawb_auto_focus_checkbox);

		tencentwbBindLayout = sharePage.findViewById(R.id.tencentwb_bind_layout);
		tencentwbBindCb = (CheckBox) tencentwbBindLayout.findViewById(R.id.tencentwb_bind_checkbox);
		tencentwbAutoSyncCb = (CheckBox) sharePage.findViewById(R.id.tencentwb_auto_sync_checkbox);
		tencentwbAutoCommentCb = (CheckBox) sharePage.findViewById(R.id.tencentwb_auto_comment_checkbox);
		tencentwbAutoRepostCb = (CheckBox) sharePage.findViewById(R.id.tencentwb_auto_repost_checkbox);
		tencentwbAutoFocusCb = (CheckBox) sharePage.findViewById(R.id.tencentwb_auto_focus_checkbox);

		// A bound account cannot be bound again from here.
		if (UserUtil.sinawbBinded) {
			sinawbBindCb.setEnabled(false);
		}

		// Both the row and its checkbox open the login with bind type 1; the result comes back
		// under SINAWB_LOGIN_REQUEST_CODE.
		View.OnClickListener sinaAutoBindClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditUserInfoActivity.this, BindLoginActivity.class);
				intent.putExtra("cn.elritor.bind.type", 1);
				startActivityForResult(intent, ActivityUtil.SINAWB_LOGIN_REQUEST_CODE);
			}
		};

		// Only checking a box matters: if any Tencent option is on, a confirm dialog either clears
		// all four Tencent options or unchecks the box just clicked. Unchecking never prompts.
		View.OnClickListener sinaSyncClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				if (checked && (tencentwbAutoSyncCb.isChecked()
						|| tencentwbAutoCommentCb.isChecked()
						|| tencentwbAutoRepostCb.isChecked()
						|| tencentwbAutoFocusCb.isChecked())) {
					MyAlertDialogFragment.newInstance("选择新浪自动微博同步之后，" +
							"就不能自动同步腾讯微博，您确定要同步新浪微博么？",
							handler, new Runnable() {
								@Override
								public void run() {
									tencentwbAutoSyncCb.setChecked(false);
									tencentwbAutoCommentCb.setChecked(false);
									tencentwbAutoRepostCb.setChecked(false);
									tencentwbAutoFocusCb.setChecked(false);
								}
							}, new Runnable() {
								@Override
								public void run() {
									((CheckBox) v).setChecked(false);
								}
							}).show(getSupportFragmentManager(), "Dialog");
				}
			}
		};

		// Same rule as the Sina listener with the two networks swapped.
		View.OnClickListener tencentSyncClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				if (checked && (sinawbAutoSyncCb.isChecked()
						|| sinawbAutoCommentCb.isChecked()
						|| sinawbAutoRepostCb.isChecked()
						|| sinawbAutoFocusCb.isChecked())) {
					MyAlertDialogFragment.newInstance("选择腾讯微博自动同步之后，" +
							"就不能自动同步新浪微博，您确定要同步腾讯微博么？",
							handler, new Runnable() {
								@Override
								public void run() {
									sinawbAutoSyncCb.setChecked(false);
									sinawbAutoCommentCb.setChecked(false);
									sinawbAutoRepostCb.setChecked(false);
									sinawbAutoFocusCb.setChecked(false);
								}
							}, new Runnable() {
								@Override
								public void run() {
									((CheckBox) v).setChecked(false);
								}
							}).show(getSupportFragmentManager(), "Dialog");
				}
			}
		};

		sinawbBindLayout.setOnClickListener(sinaAutoBindClickListener);
		sinawbBindCb.setOnClickListener(sinaAutoBindClickListener);
		sinawbAutoSyncCb.setOnClickListener(sinaSyncClickListener);
		sinawbAutoCommentCb.setOnClickListener(sinaSyncClickListener);
		sinawbAutoRepostCb.setOnClickListener(sinaSyncClickListener);
		sinawbAutoFocusCb.setOnClickListener(sinaSyncClickListener);

		if (UserUtil.tencentwbBinded) {
			tencentwbBindCb.setEnabled(false);
		}

		// setChecked does not fire these click listeners, so refreshing the boxes from UserUtil
		// never opens the confirm dialogs.
		updateWeiboCheckStatus();

		// Same as the Sina bind listener but with bind type 2 and TENCENTWB_LOGIN_REQUEST_CODE.
		View.OnClickListener tencentAutoBindClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditUserInfoActivity.this, BindLoginActivity.class);
				intent.putExtra("cn.elritor.bind.type", 2);
				startActivityForResult(intent, ActivityUtil.TENCENTWB_LOGIN_REQUEST_CODE);
			}
		};

		tencentwbBindLayout.setOnClickListener(tencentAutoBindClickListener);
		tencentwbBindCb.setOnClickListener(tencentAutoBindClickListener);
		tencentwbAutoSyncCb.setOnClickListener(tencentSyncClickListener);
		tencentwbAutoCommentCb.setOnClickListener(tencentSyncClickListener);
		tencentwbAutoRepostCb.setOnClickListener(tencentSyncClickListener);
		tencentwbAutoFocusCb.setOnClickListener(tencentSyncClickListener);

		// Reuses the profile submit listener, so saving here also sends the nickname, sex, city,
		// birthday and phone from the common page.
		Button weiboSaveBtn = (Button) sharePage.findViewById(R.id.weibo_save_btn);
		weiboSaveBtn.setOnClickListener(submitClickListener);

		updateWeiboCheckStatus();
	}

	/**
	 * Sets every share checkbox from UserUtil: the bind flags, then autoSync bits 1, 8, 4 and 0x40
	 * for Sina, and 2, 0x20, 0x10 and 0x80 for Tencent.
	 */
	public void updateWeiboCheckStatus() {
		sinawbBindCb.setChecked(UserUtil.sinawbBinded);
		sinawbAutoSyncCb.setChecked((UserUtil.autoSync & 1) != 0);
		sinawbAutoCommentCb.setChecked((UserUtil.autoSync & 8) != 0);
		sinawbAutoRepostCb.setChecked((UserUtil.autoSync & 4) != 0);
		sinawbAutoFocusCb.setChecked((UserUtil.autoSync & 0x40) != 0);

		tencentwbBindCb.setChecked(UserUtil.tencentwbBinded);
		tencentwbAutoSyncCb.setChecked((UserUtil.autoSync & 2) != 0);
		tencentwbAutoCommentCb.setChecked((UserUtil.autoSync & 0x20) != 0);
		tencentwbAutoRepostCb.setChecked((UserUtil.autoSync & 0x10) != 0);
		tencentwbAutoFocusCb.setChecked((UserUtil.autoSync & 0x80) != 0);
	}

	// Packs the share checkboxes into the autoSync bit mask
	public int getAutoSync() {
		// Uses the same bits updateWeiboCheckStatus reads, so the mask round-trips; e.g. Sina sync
		// plus Tencent repost gives 1 | 16 = 17.
		int autoSync = 0;
		autoSync |= sinawbAutoSyncCb.isChecked() ? 1 : 0;
		autoSync |= sinawbAutoCommentCb.isChecked() ? 8 : 0;
		autoSync |= sinawbAutoRepostCb.isChecked() ? 4 : 0;
		autoSync |= sinawbAutoFocusCb.isChecked() ? 64 : 0;

		autoSync |= tencentwbAutoSyncCb.isChecked() ? 2 : 0;
		autoSync |= tencentwbAutoCommentCb.isChecked() ? 32 : 0;
		autoSync |= tencentwbAutoRepostCb.isChecked() ? 16 : 0;
		autoSync |= tencentwbAutoFocusCb.isChecked() ? 128 : 0;
		return autoSync;
	}
}
