/*
 * Sends POST requests to the server and returns the reply body as UTF-8 text. A request goes
 * either as a URL-encoded form or as a multipart form with one file. Both posts set up the
 * connection through open and finish through readResult. readResult returns null for any status
 * other than 200 and disconnects on every path. The file also resolves a gallery Uri to a local
 * file path.
 */
package cn.elritor.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class UrlUtil {
	/**
	 * 服务器根地址，以 "/" 结尾。取自系统属性 cn.elritor.baseUrl，没有时用本机地址。
	 */
	public static String BASE_URL = System.getProperty("cn.elritor.baseUrl",
			"http://127.0.0.1:8765/");

	/**
	 * post writes this line before each part and adds a trailing "--" after the last part. It must
	 * not appear inside any value or in the file bytes.
	 */
	private static final String BOUNDARY = "----elritor-form-boundary";

	/**
	 * 表单方式 POST，返回结果；网络或 HTTP 出错时返回 null。
	 */
	public static String doPost4Result(String url, List<NameValuePair> params) {
		try {
			StringBuilder sb = new StringBuilder();
			// Builds name=value pairs joined by '&', with each side URL-encoded as UTF-8. A null
			// value is sent empty, so q="a b" and p=null give q=a+b&p=.
			for (NameValuePair nv : params) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(nv.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(nv.getValue() == null ? "" : nv.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			return readResult(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * multipart 方式 POST：参数和一个文件，返回结果；HTTP 出错时返回 null。
	 */
	public static String post(String url, List<NameValuePair> params, File file)
			throws IOException {
		HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// Each parameter becomes its own text part with no Content-Type header. A null value is
		// sent as an empty part.
		for (NameValuePair nv : params) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ nv.getName() + "\"\r\n\r\n" + (nv.getValue() == null ? "" : nv.getValue())
					+ "\r\n").getBytes("UTF-8"));
		}
		// The file part always comes last under field name "file". It is labelled image/jpeg
		// whatever the file holds.
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		PathUtil.copy(in, out);
		in.close();
		// The closing boundary ends with "--" and marks the end of the multipart body.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return readResult(conn);
	}

	/**
	 * 由图库返回的 Uri 得到本地文件路径，得不到时返回 null。
	 */
	public static String getImagePath(Activity activity, Uri uri) {
		// A file: Uri already carries the path. Any other Uri is looked up through the content
		// resolver's DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null, and the finally block closes the cursor in both cases.
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	private static HttpURLConnection open(String url, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 15 s to connect and 30 s to read. A stall past either limit surfaces as an
		// IOException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static String readResult(HttpURLConnection conn) throws IOException {
		try {
			// A non-200 status returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PathUtil.copy(in, bytes);
			in.close();
			// The whole body is buffered in memory, then decoded as UTF-8.
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
