package cn.elritor.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density, filled once by init at the app's start.
 */
public class ScreenUtil {
	/** dp to px factor; 0 until init runs. */
	public static float scale;
	public static int widthPixels;
	public static int heightPixels;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		scale = dm.density;
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
	}

	public static int dip2px(float dp) {
		// Adding 0.5 rounds to nearest for positive values: 3dp at density 1.5 gives 4.5 + 0.5 =
		// 5px. Before init every result is 0.
		return (int) (dp * scale + 0.5f);
	}
}
