package cn.elritor.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.elritor.R;
import cn.elritor.interpolator.BounceInterpolator;
import cn.elritor.interpolator.EasingType;
import cn.elritor.interpolator.ElasticInterpolator;
import cn.elritor.ui.AstroActivity;
import cn.elritor.ui.CollectListActivity;
import cn.elritor.ui.MovieListActivity;
import cn.elritor.ui.PlazaListActivity;
import cn.elritor.ui.RestaurantListActivity;
import cn.elritor.ui.TrendListActivity;
import cn.elritor.ui.UserProfileActivity;

/**
 * The icons of the start menu (Starter): what each shows and opens, where it sits and how it
 * flies out and back. The icons lie on a half circle above the start button, the first on the
 * left.
 */
public class StartUtil {
	public static final int ICON_COUNT = 7;

	/**
	 * ICON_IDS, ICON_RESOURCES and INTENT_CLASSES are read by the same index. Each must hold
	 * ICON_COUNT entries in the same order.
	 */
	public static final int[] ICON_IDS = { R.id.start_trend, R.id.start_movie,
			R.id.start_restaurant, R.id.start_plaza, R.id.start_astro, R.id.start_collect,
			R.id.start_me };

	public static final int[] ICON_RESOURCES = { R.drawable.start_trend, R.drawable.start_movie,
			R.drawable.start_restaurant, R.drawable.start_plaza, R.drawable.start_astro,
			R.drawable.start_collect, R.drawable.start_me };

	public static final Class<?>[] INTENT_CLASSES = { TrendListActivity.class,
			MovieListActivity.class, RestaurantListActivity.class, PlazaListActivity.class,
			AstroActivity.class, CollectListActivity.class, UserProfileActivity.class };

	/** Radius of the half circle, in dp. */
	private static final float RADIUS = 130;
	/** Height of the circle's centre above the bottom, in dp. */
	private static final float BASE = 8;
	private static final int DURATION = 300;

	/** Angle of icon i: spread evenly from left (near 180 degrees) to right (near 0). */
	private static double angle(int i) {
		// Half-steps keep the icons off the horizontal. With 7 icons, i = 0 sits at about 167
		// degrees, i = 3 at 90 (straight up) and i = 6 at about 13.
		return Math.PI * (ICON_COUNT - i - 0.5) / ICON_COUNT;
	}

	/**
	 * Horizontal offset of icon i from the centre, in px; negative is left.
	 */
	public static double getIconX(int i) {
		// Example at density 1.5: icon 3 gives 0, and icon 0 gives about 130 * -0.975 * 1.5 = -190
		// px.
		return RADIUS * Math.cos(angle(i)) * ScreenUtil.scale;
	}

	/**
	 * Height of icon i above the bottom, in px.
	 */
	public static double getIconY(int i) {
		// Example at density 1.5: icon 3 gives (130 + 8) * 1.5 = 207 px.
		return (RADIUS * Math.sin(angle(i)) + BASE) * ScreenUtil.scale;
	}

	/**
	 * Flies icon i from the start button to its place, bouncing as it lands.
	 */
	public static Animation getExpandAnimation(int i, View icon, View startBtn) {
		// Offsets are relative to the icon's laid-out place. Screen y grows downward, so starting
		// at (-x, +y) puts the icon over the start button, and it travels from there to its place.
		Animation a = new TranslateAnimation((float) -getIconX(i), 0, (float) getIconY(i), 0);
		a.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		a.setDuration(DURATION);
		return a;
	}

	/**
	 * Pulls icon i back into the start button.
	 */
	public static Animation getWithdrawAnimation(int i, View icon) {
		// The reverse path. Fill-after is not set, so once the animation ends the view is drawn at
		// its laid-out place again unless the caller hides it.
		Animation a = new TranslateAnimation(0, (float) -getIconX(i), 0, (float) getIconY(i));
		a.setInterpolator(new ElasticInterpolator(EasingType.Type.IN, 1, 0.3f));
		a.setDuration(DURATION);
		return a;
	}
}
