package cn.elritor.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders of the app on external storage, and a file copy.
 */
public class PathUtil {

	/**
	 * The app's working folder, created if missing; no trailing "/".
	 */
	public static String getElritorPath() {
		// Does not check the mount state; getSavePath does.
		File dir = new File(Environment.getExternalStorageDirectory(), "elritor");
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * The folder saved images go to, or null when no external storage is mounted.
	 */
	public static String getSavePath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		File dir = new File(getElritorPath(), "save");
		dir.mkdirs();
		return dir.getPath();
	}

	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			// Opened inside the outer try so the input is closed even if the output cannot be
			// created.
			OutputStream out = new FileOutputStream(dst);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end; the buffer is never empty, so 0 does not occur. Neither
		// stream is closed here: the caller owns both.
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}
}
