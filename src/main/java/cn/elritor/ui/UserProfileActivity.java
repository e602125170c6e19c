/*
 * Shows a user's profile. onCreate opens a cancelable progress dialog and runs GetUserProfile on a
 * background thread; success calls runAfterLoaded, while failure, error or cancelling the dialog
 * closes the activity. runAfterLoaded fills the list header from the loaded profile, starts
 * loading that user's trends into a MyTrendAdapter, and sets the action button to edit, follow or
 * unfollow. The profile object and userId are shared by every later step, so header and button
 * code depends on the load having completed. onActivityResult and onResume refresh the header from
 * UserUtil's stored values when viewing one's own profile, and buildShareContent supplies the
 * share text as a Sharable.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elritor.R;
import cn.elritor.jinterface.Cancelfollow;
import cn.elritor.jinterface.GetMyTrends;
import cn.elritor.jinterface.GetUserProfile;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.SetFollow;
import cn.elritor.listadapter.MyTrendAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.AstroUtil;
import cn.elritor.util.CityUtil;
import cn.elritor.util.DateUtil;
import cn.elritor.util.Sharable;
import cn.elritor.util.SharableUtil;
import cn.elritor.util.TrendUtil;
import cn.elritor.util.UserUtil;

public class UserProfileActivity extends FragmentActivity implements
		Sharable {

	private GetUserProfile getUserProfile;
	private GetMyTrends trends;

	private LinearLayout headerLayout;
	private ProgressDialog pd;
	private MyTrendAdapter trendAdapter;
	private TextView cityText, nicknameText, sexText, astroText, ageText,
			phoneVerifiedText;
	private ListView trendListView;
	private ImageView headImageView;
	/**
	 * Read from the launching intent; it stays -1 when the extra is missing.
	 */
	private long userId;
	/**
	 * Created with the activity and handed to every background interface call along with its
	 * callback.
	 */
	private Handler handler = new Handler();
	private Button userActionBtn;

	public static final int EDIT_USER_ACTION = 0;
	public static final int FOCUS_USER_ACTION = 1;
	public static final int CANCEL_FOCUS_USER_ACTION = 2;

	/**
	 * Stays -1 until setUserActionType runs, and no case in onUserAction matches -1, so a tap
	 * before then does nothing.
	 */
	public int userActionType = -1;

	public static final int DETAIL_TAB = 0;
	public static final int COMMENT_TAB = 1;

	public int currentTab = DETAIL_TAB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ActivityUtil.setContentWithFrameWithStart(this,
				handler, R.layout.user_profile);
		userId = getIntent().getLongExtra("cn.elritor.user.id", -1);
		trendListView = (ListView) findViewById(R.id.user_trend_listview);
		headerLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.user_profile_header, null);

		// The header is attached here, well before setAdapter in runAfterLoaded, because older
		// ListView versions reject addHeaderView once an adapter is set.
		trendListView.addHeaderView(headerLayout);

		getUserProfile = new GetUserProfile();
		getUserProfile.userId = userId;
		
		// The last two flags make the dialog indeterminate and cancelable; backing out of it ends
		// the activity instead of leaving an empty profile.
		pd = ProgressDialog.show(this,
				"", "加载中, 请稍后...", true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						UserProfileActivity.this.finish();
					}
				});

		JInterfaceUtil.runInterfaceInNewThread(this, getUserProfile, handler, new JInterfaceListener() {

			@Override
			public void onSuccess() {
				UserProfileActivity.this.runAfterLoaded();
			}

			@Override
			public void onFail() {
				UserProfileActivity.this.finish();
			}

			@Override
			public void onError(int err) {
				UserProfileActivity.this.finish();
			}
		}, pd);
	}

	public void runAfterLoaded() {

		initHeader();

		trends = new GetMyTrends();
		trends.targetId = userId;
		trendAdapter = new MyTrendAdapter(getUserProfile, trends, this, true, trendListView);

		trendListView.setAdapter(trendAdapter);

		
		// The trends request runs in the background, and the adapter's own runnable handles the
		// result, so the list fills in after the header is already shown.
		JInterfaceUtil.runInterfaceInNewThread(this, trends, handler, trendAdapter.afterFinishLoadingRunnable);

		trendListView.setOnItemClickListener(trendAdapter);
		trendListView.setOnScrollListener(trendAdapter);

		ActivityUtil.initBackBtn(this);

		userActionBtn = (Button) findViewById(R.id.user_action_btn);

		// Branch order matters. A user who is not signed in (myId -1) sees no button. On one's own
		// profile the button edits. Otherwise the profile's type decides: null or 0 hides the
		// button, 3 or more gives "关注", and 1 or 2 falls through to "取消关注".
		if (UserUtil.myId == -1) {
			userActionBtn.setVisibility(View.GONE);
		} else if (userId == UserUtil.myId) {
			setUserActionType(EDIT_USER_ACTION);
		} else if (getUserProfile.type != null
				&& getUserProfile.type == 0) {
			userActionBtn.setVisibility(View.GONE);
		} else if (getUserProfile.type != null
				&& getUserProfile.type > 2) {
			setUserActionType(FOCUS_USER_ACTION);
		} else if (getUserProfile.type != null
				&& getUserProfile.type != 0) {
			setUserActionType(CANCEL_FOCUS_USER_ACTION);
		} else {
			userActionBtn.setVisibility(View.GONE);
		}
		
		
        userActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onUserAction();
            }}
        );
	}

	/**
	 * This only has an effect when viewing one's own profile, and it redraws the header from
	 * UserUtil's locally stored values, not from the fetched profile.
	 */
	public void refreshMyHeader() {

		if (userId == UserUtil.myId) {
			sexText.setText(UserUtil.mySex == 0 ? "男"
					: "女");

			// myAstro is used directly as an index into the name array.
			astroText
					.setText(AstroUtil.ASTRO_NAME_ARRAY[UserUtil.myAstro]);

			nicknameText.setText(UserUtil.myNickName);

			cityText.setText(UserUtil.getMyCityName());

			ActivityUtil.setClickableUserImage(
					headImageView, UserUtil.myImageKey,
					UserUtil.mySex, 2, this);

			ageText.setText(Integer.toString(UserUtil.getAge()));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// This runs for every returned result, including the edit screen started with request code
		// 1, so the header picks up edits.
		refreshMyHeader();

		// forward the chosen share target with the share text attached
		if (intent != null && requestCode == ActivityUtil.PICK_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// The chosen target's package lets buildShareContent tailor the appendix before the
			// same intent is relaunched.
			String packageName = intent.getComponent()
					.getPackageName();

			intent.putExtra(Intent.EXTRA_TEXT, buildShareContent(packageName));

			startActivity(intent);
		}
	}

	/**
	 * Binds the header views and fills them from getUserProfile. The image view is looked up
	 * inside the inflated header, while the rest go through the activity's view tree.
	 */
	private void initHeader() {
		nicknameText = (TextView) findViewById(R.id.profile_nickname);
		TextView titleText = (TextView) findViewById(R.id.title_text);

		TextView usernameText = (TextView) findViewById(R.id.profile_username);

		sexText = (TextView) findViewById(R.id.sex_text);
		astroText = (TextView) findViewById(R.id.astro_text);
		ageText = (TextView) findViewById(R.id.age_text);
		cityText = (TextView) findViewById(R.id.city_text);
		phoneVerifiedText = (TextView) findViewById(R.id.phone_verify_status_text);

		headImageView = (ImageView) headerLayout.findViewById(R.id.user_image);

		if (userId == UserUtil.myId) {
			titleText.setText("我的资料");
		} else {
			titleText.setText(getUserProfile.username + "的资料");
		}
		usernameText.setText(getUserProfile.username);

		nicknameText.setText(getUserProfile.nickname);

		if (getUserProfile.birthday != null) {
			astroText.setText(AstroUtil.getAstroName(getUserProfile.birthday));
		}

		// A null or 0 sex shows "男". Any other value, such as 1, shows "女".
		sexText.setText(getUserProfile.sex != null && getUserProfile.sex != 0 ? "女"
				: "男");

		// For one's own profile the locally stored city is preferred over the profile's cityId.
		if (UserUtil.myId == getUserProfile.userId) {
			cityText.setText(UserUtil.getMyCityName());
		} else if (getUserProfile.cityId != null) {
			// cityId is first mapped to a position by getCityIndex, then that position selects the
			// display name.
			cityText.setText(CityUtil.CITY_NAMES[CityUtil
					.getCityIndex(getUserProfile.cityId)]);
		}

		if (getUserProfile.birthday != null) {
			ageText.setText(Integer.toString(DateUtil
					.calcAge(getUserProfile.birthday)));
		}
		
		if (getUserProfile.phoneVerified != null && getUserProfile.phoneVerified) {
			phoneVerifiedText.setText("已验证");
			phoneVerifiedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone_verified, 0, 0, 0);
		} else {
			phoneVerifiedText.setText("未验证");
			phoneVerifiedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone_not_verified, 0, 0, 0);
		}

		View focusCountLayout = findViewById(R.id.focus_count_layout);
		focusCountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserProfileActivity.this,
						UserListActivity.class);
				// List type 1 opens the followed-users list; the fans list below passes 0.
				intent.putExtra("cn.elritor.user.type", 1);
				intent.putExtra("cn.elritor.user.id", userId);
				intent.putExtra("cn.elritor.user.name", getUserProfile.username);
				startActivity(intent);
			}
		});

		View fanCountLayout = findViewById(R.id.fan_count_layout);
		fanCountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserProfileActivity.this,
						UserListActivity.class);
				intent.putExtra("cn.elritor.user.type", 0);
				intent.putExtra("cn.elritor.user.id", userId);
				intent.putExtra("cn.elritor.user.name", getUserProfile.username);
				startActivity(intent);
			}
		});
		
		View collectCountLayout = findViewById(R.id.collect_count_layout);
		collectCountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserProfileActivity.this,
						CollectListActivity.class);
				intent.putExtra("cn.elritor.user.id", userId);
				intent.putExtra("cn.elritor.user.name", getUserProfile.username);
				startActivity(intent);
			}
		});

		// Each count is wrapped in parentheses, so a focusNum of 12 shows "(12)".
		ActivityUtil.assignStringField(this, R.id.focus_count,
				"(" + getUserProfile.focusNum + ")");
		ActivityUtil.assignStringField(this, R.id.fan_count,
				"(" + getUserProfile.fansNum + ")");
		ActivityUtil.assignStringField(this, R.id.collect_count,
				"(" + getUserProfile.collectCount + ")");
		ActivityUtil.setClickableUserImage(
				headImageView, getUserProfile.icon, getUserProfile.sex == null ? 0
						: getUserProfile.sex, 2, this);
		
		ActivityUtil.initShareBtn(this, this, "邀请好友", R.id.left_btn_frame);
		
		ActivityUtil.initCreateCommentView(this, TrendUtil.FEEDBACK_TYPE, R.id.right_btn_frame);
	}

	/**
	 * Stores the mode that onUserAction dispatches on and sets the matching label. A value outside
	 * the three constants is stored but leaves the label unchanged.
	 */
	public void setUserActionType(int type) {
		userActionType = type;
		switch (type) {
		case EDIT_USER_ACTION:
			userActionBtn.setText("编辑资料");
			break;

		case FOCUS_USER_ACTION:
			userActionBtn.setText("关注");
			break;

		case CANCEL_FOCUS_USER_ACTION:
			userActionBtn.setText("取消关注");
			break;
		}
	}

	/**
	 * Editing opens EditUserInfoActivity with request code 1, and its result reaches
	 * onActivityResult. Follow and unfollow each send a request for userId and flip the button to
	 * the opposite mode in their completion callback.
	 */
	public void onUserAction() {
		switch (userActionType) {
		case EDIT_USER_ACTION:
			Intent intent = new Intent(this, EditUserInfoActivity.class);
			startActivityForResult(intent, 1);
			break;

		case FOCUS_USER_ACTION:
			SetFollow setFollow = new SetFollow();
			setFollow.followeeId = userId;
			
			// After SetFollow finishes, the button switches to unfollow, so the next tap sends
			// Cancelfollow.
			JInterfaceUtil.runInterfaceInNewThread(this, setFollow, handler, new Runnable() {
				@Override
				public void run() {
					setUserActionType(CANCEL_FOCUS_USER_ACTION);
				}} );
			break;

		case CANCEL_FOCUS_USER_ACTION:
			Cancelfollow cancelFollow = new Cancelfollow();
			cancelFollow.followeeId = userId;

			// This mirrors the follow branch: once Cancelfollow finishes, the button returns to
			// "关注".
			JInterfaceUtil.runInterfaceInNewThread(this, cancelFollow, handler, new Runnable() {
				@Override
				public void run() {
					setUserActionType(FOCUS_USER_ACTION);
				}} );
			break;
		}


	}
	
	@Override
	protected void onResume() {
		// phoneVerifiedText is null until initHeader has run, so this check skips resumes that
		// happen before the profile loads. It only ever switches the label to verified, for
		// example after the user verifies their phone elsewhere and returns.
		if (phoneVerifiedText != null
			&& getUserProfile.userId != null && getUserProfile.userId == UserUtil.myId
			&& UserUtil.phoneVerified) {
			
			phoneVerifiedText.setText("已验证");
			phoneVerifiedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone_verified, 0, 0, 0);
		}
		super.onResume();
	}

	@Override
	public String buildShareContent(String packageName) {
		return "这个东东很有趣，吃喝玩乐都搞掂，星座许愿玩自拍，你快下载玩玩吧\n" + SharableUtil.getShareAppendix(packageName);
	}
}
