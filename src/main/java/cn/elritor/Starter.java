/*
 * Builds a pop-out menu around a start button inside a FrameLayout: one hidden ImageView per
 * StartUtil icon, each with expand and withdraw animations from StartUtil. Tapping the start
 * button spins it and toggles between expandAllBtns and withdrawAllBtns, which stagger each icon's
 * visibility and animation through the handler, while startExtended records the current state. A
 * full-size transparent view withdraws the menu on any touch while it is open. Tapping an icon
 * plays a grow-and-fade, then withdraws the menu and opens that icon's activity, sending the user
 * to login first where a user id is needed and none is set.
 */
package cn.elritor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.elritor.ui.CollectListActivity;
import cn.elritor.ui.LoginActivity;
import cn.elritor.ui.UserProfileActivity;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.ScreenUtil;
import cn.elritor.util.StartUtil;
import cn.elritor.util.UserUtil;

public class Starter {
	Handler handler;
	public View startBtn;
	public View[] startBtns = null;
	public Animation[] expandAnimations = null;
	public Animation[] withdrawAnimations = null;
	public View blankView;
	public FrameLayout frameLayout;

	/**
	 * Set at once by expandAllBtns and withdrawAllBtns, before their delayed per-icon steps run.
	 */
	public boolean startExtended = false;

	/**
	 * Looks up frame_layout and start_btn in the activity's content and delegates to the full
	 * constructor.
	 */
	public Starter(final Activity activity, Handler handler) {
		this(activity, handler,
		        (FrameLayout) activity.findViewById(R.id.frame_layout),
		        activity.findViewById(R.id.start_btn));
	}

	public Starter(final Activity activity, Handler handler,
	        FrameLayout frameLayout, final View startBtn) {
		this.handler = handler;
		blankView = new View(activity);
		blankView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		blankView.setBackgroundColor(Color.TRANSPARENT);
		// Added before the icons, so the icons and the start button, which is brought to front
		// below, sit above it and receive their own touches.
		frameLayout.addView(blankView);
		startBtns = new View[StartUtil.ICON_COUNT];
		expandAnimations = new Animation[StartUtil.ICON_COUNT];
		withdrawAnimations = new Animation[StartUtil.ICON_COUNT];
		for (int i = 0; i < StartUtil.ICON_COUNT; i++) {
			startBtns[i] = getPopupView(i, activity, frameLayout, handler);
			expandAnimations[i] = StartUtil.getExpandAnimation(i, startBtns[i],
			        startBtn);
			withdrawAnimations[i] = StartUtil.getWithdrawAnimation(i,
			        startBtns[i]);
		}
		frameLayout.bringChildToFront(startBtn);
		blankView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
				        && startExtended)
					rotateAndWithdrawAllBtns(startBtn);
				// Returning false leaves the touch unconsumed, so it still reaches the views
				// beneath.
				return false;
			}
		});

		// 6 dp in pixels, truncated; with a scale of 1.5 this is 9 px.
		int _6dp = (int) (6 * ScreenUtil.scale);
		startBtn.setPadding(_6dp, _6dp, _6dp, _6dp);
		startBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RotateAnimation ra = null;
				if (!startExtended) {
					// 540 degrees is one and a half turns; fillAfter keeps the final angle, and
					// the collapse branch turns from 540 back to 0.
					ra = new RotateAnimation(0, 540, Animation.RELATIVE_TO_SELF,
					        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					expandAllBtns();
				} else {
					ra = new RotateAnimation(540, 0, Animation.RELATIVE_TO_SELF,
					        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					withdrawAllBtns();
				}
				ra.setFillBefore(true);
				ra.setFillAfter(true);
				ra.setInterpolator(new LinearInterpolator());
				ra.setDuration(300 + 16);
				v.startAnimation(ra);
			}
		});
	}

	public View getPopupView(final int i, final Activity activity,
	        ViewGroup parent, Handler handler) {
		final ImageView image = new ImageView(activity);
		image.setVisibility(View.GONE);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
		        FrameLayout.LayoutParams.WRAP_CONTENT,
		        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Adding 0.5 before truncating rounds non-negative coordinates, so 12.6 becomes 13; with
		// centre-horizontal gravity the left margin shifts the icon right of centre, and the
		// bottom margin lifts it.
		lparams.setMargins((int) (StartUtil.getIconX(i) + 0.5), 0, 0,
		        (int) (StartUtil.getIconY(i) + 0.5));
		image.setLayoutParams(lparams);
		image.setBackgroundResource(StartUtil.ICON_RESOURCES[i]);
		image.setId(StartUtil.ICON_IDS[i]);
		int _8dp = (int) (8 * ScreenUtil.scale);
		image.setPadding(_8dp, _8dp, _8dp, _8dp);

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationSet as = new AnimationSet(true);
				// Grows from 1 to 4 times about the centre while fading from opaque to clear over
				// 300 ms, speeding up; the fade keeps its end state and the scale does not.
				ScaleAnimation scale = new ScaleAnimation(1, 4, 1, 4,
				        Animation.RELATIVE_TO_SELF, 0.5f,
				        Animation.RELATIVE_TO_SELF, 0.5f);
				scale.setFillAfter(false);
				as.addAnimation(scale);
				AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
				alpha.setFillAfter(true);
				as.addAnimation(alpha);
				as.setInterpolator(new AccelerateInterpolator(1f));
				as.setDuration(300);
				image.startAnimation(as);

				// The listener is on the scale part, so the navigation below runs when the scale
				// finishes.
				scale.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						withdrawAllBtns();

						Intent intent = new Intent(activity,
						        StartUtil.INTENT_CLASSES[i]);
						Class<?> intentClass = StartUtil.INTENT_CLASSES[i];
						// The profile and collect screens need a user: a myId of -1 opens
						// LoginActivity for a result with LOGIN_REQUEST_CODE and starts nothing
						// else, and otherwise the own user id goes in the extra. The intent built
						// above is replaced on every branch.
						if (intentClass.equals(UserProfileActivity.class)
						        || intentClass.equals(CollectListActivity.class)) {
							if (UserUtil.myId == -1L) {
								intent = new Intent(activity,
								        LoginActivity.class);
								activity.startActivityForResult(intent, ActivityUtil.LOGIN_REQUEST_CODE);
								return;
							} else {
								intent = new Intent(activity, intentClass);
								intent.putExtra("cn.elritor.user.id",
								        UserUtil.myId);
							}
						} else {
							intent = new Intent(activity, intentClass);
						}
						activity.startActivity(intent);
					}
				});
			}
		});
		parent.addView(image);
		return image;
	}

	/**
	 * Posts one step per icon with a delay of i times 36 ms, so icon 0 goes first despite the
	 * descending loop; with 5 icons the delays are 0, 36, 72, 108 and 144 ms. Each step hides the
	 * icon and then plays its withdraw animation.
	 */
	public void withdrawAllBtns() {
		startExtended = false;
		for (int i = StartUtil.ICON_COUNT - 1; i >= 0; i--) {
			final int index = i;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startBtns[index].setVisibility(View.GONE);
					startBtns[index].startAnimation(withdrawAnimations[index]);
				}
			}, i * 36);
		}
	}

	/**
	 * The delay of (ICON_COUNT - i - 1) times 24 ms makes the last icon appear first; with 5
	 * icons, icon 4 shows at 0 ms and icon 0 at 96 ms.
	 */
	public void expandAllBtns() {
		startExtended = true;
		for (int i = 0; i < StartUtil.ICON_COUNT; i++) {
			final int index = i;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startBtns[index].setVisibility(View.VISIBLE);
					startBtns[index].startAnimation(expandAnimations[index]);
				}
			}, (StartUtil.ICON_COUNT - i - 1) * 24);
		}
	}

	/**
	 * Plays the same reverse spin as a start-button tap in the open state, so when the blank view
	 * closes the menu the button's angle matches the closed state.
	 */
	public void rotateAndWithdrawAllBtns(View startBtn) {
		withdrawAllBtns();

		RotateAnimation ra = null;
		ra = new RotateAnimation(540, 0, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setFillBefore(true);
		ra.setFillAfter(true);
		ra.setInterpolator(new LinearInterpolator());
		ra.setDuration(300 + 16);
		startBtn.startAnimation(ra);
	}
}
