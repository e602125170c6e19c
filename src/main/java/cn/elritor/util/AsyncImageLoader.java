package cn.elritor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads server images by key into ImageViews, off the UI thread, through a file cache. An image
 * is GET BASE_URL + "image.php?ick=<key>&s=<size>"; size 0 is the full image.
 */
public class AsyncImageLoader {
	private static AsyncImageLoader instance;
	/** The app's context, kept from the first view, for the cache folder. */
	private static Context appContext;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null)
			instance = new AsyncImageLoader();
		return instance;
	}

	/**
	 * The cache file of an image. It exists only once the whole image has been downloaded.
	 */
	public static File getCacheFile(String key, int size) {
		// Call only after a first load has set appContext.
		File dir = new File(appContext.getCacheDir(), "images");
		dir.mkdirs();
		return new File(dir, key + "_" + size);
	}

	public void loadDrawable(String key, ImageView view, int size) {
		load(key, view, size, null);
	}

	/**
	 * The same as loadDrawable, and the image fades in once set.
	 */
	public void loadDrawableWithAnimation(Context context, String key, ImageView view, int size) {
		load(key, view, size,
				AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
	}

	private void load(final String key, final ImageView view, final int size,
			final Animation animation) {
		// The application context rather than the view's, so the static field holds on to no
		// activity.
		if (appContext == null)
			appContext = view.getContext().getApplicationContext();
		final File file = getCacheFile(key, size);
		// A file with the cache name is always complete, so it is shown at once on the calling
		// thread.
		if (file.exists()) {
			show(view, file, animation);
			return;
		}
		// One thread per request. Nothing joins two loads of the same key, so each one downloads
		// on its own.
		new Thread() {
			@Override
			public void run() {
				if (download(key, size, file)) {
					// Views may only be touched on the main thread, so the result is posted back
					// to it. After a failed download the view keeps what it showed.
					handler.post(new Runnable() {
						public void run() {
							show(view, file, animation);
						}
					});
				}
			}
		}.start();
	}

	private static void show(ImageView view, File file, Animation animation) {
		// A file that will not decode leaves the view as it was.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			if (animation != null)
				view.startAnimation(animation);
		}
	}

	/**
	 * Writes the image to a temporary file and renames it to the cache file when complete.
	 */
	private static boolean download(String key, int size, File file) {
		File tmp = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(UrlUtil.BASE_URL
					+ "image.php?ick=" + key + "&s=" + size).openConnection();
			try {
				// A non-200 answer returns before any file is made.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return false;
				// The temp file sits in the cache folder, so the rename stays within one folder. A
				// half-written file never carries the cache name.
				tmp = File.createTempFile(file.getName(), ".part", file.getParentFile());
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					PathUtil.copy(in, out);
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			// After a successful rename tmp no longer exists, so the delete in finally only
			// removes what a failed download left behind.
			return tmp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (tmp != null)
				tmp.delete();
		}
	}
}
