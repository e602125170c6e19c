package cn.elritor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The photo effects of the effect screen. Each returns a new bitmap and leaves the source as it
 * was.
 */
public class ImageUtil {

	/**
	 * Black and white, drawn with the given alpha (255 opaque).
	 */
	public static Bitmap black(Bitmap src, int alpha) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		return filter(src, cm, alpha);
	}

	/**
	 * An old-photo (sepia) tone.
	 */
	public static Bitmap memory(Bitmap src) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrix tone = new ColorMatrix();
		// Applied after the grey step, so a grey level g becomes (g, 0.9g, 0.7g). For example, 200
		// gives 200, 180, 140.
		tone.setScale(1f, 0.9f, 0.7f, 1f);
		cm.postConcat(tone);
		return filter(src, cm, 255);
	}

	/**
	 * Brighter, as with a longer exposure.
	 */
	public static Bitmap brightness(Bitmap src) {
		ColorMatrix cm = new ColorMatrix();
		// Channels clamp at 255, so 200 becomes 255 rather than 260.
		cm.setScale(1.3f, 1.3f, 1.3f, 1f);
		return filter(src, cm, 255);
	}

	public static Bitmap highSatu(Bitmap src) {
		ColorMatrix cm = new ColorMatrix();
		// 1 leaves colours as they are and 0 is grey. 1.8 pushes colours further from grey.
		cm.setSaturation(1.8f);
		return filter(src, cm, 255);
	}

	private static Bitmap filter(Bitmap src, ColorMatrix cm, int alpha) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		// The target starts transparent, so an alpha below 255 leaves the result partly
		// transparent.
		paint.setAlpha(alpha);
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}
}
