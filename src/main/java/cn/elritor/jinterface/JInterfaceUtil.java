/*
 * Runs request objects that implement JInterface against the server. getPostParameters takes the
 * request's own form fields and appends the shared client fields read from UserUtil: the user id,
 * device id and session key, plus the adjusted coordinates and address parts for any request
 * except GetCoordinate. Each runInterface variant posts that list to the request's URL through
 * UrlUtil. A non-null reply goes to parseResult, which fills the request object's result fields.
 * The callback variants then let callOnSuccess decide whether to post the Runnable to the Handler,
 * and the listener variants hand the whole job to JInterfaceRunner.
 */
package cn.elritor.jinterface;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.elritor.util.StringUtils;
import cn.elritor.util.UrlUtil;
import cn.elritor.util.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class JInterfaceUtil {
	/**
	 * 获取用于POST的参数列表
	 * 
	 * @param jiface
	 * @return
	 */
	public static List<NameValuePair> getPostParameters(JInterface jiface) {
		// The returned list is appended to in place, so a getPostParameters implementation must
		// return a modifiable list. The ones shown build a new ArrayList on each call, so running
		// a request again does not send the shared fields twice.
		List<NameValuePair> nameValuePairs = jiface.getPostParameters();

		if (nameValuePairs == null) {
			// A request with no fields of its own still gets the shared fields; five is only the
			// starting capacity.
			nameValuePairs = new ArrayList<NameValuePair>(5);
		}

		// A request may carry its own uid, and this scan keeps the current user's id from being
		// sent as a second uid pair. Only uid is checked, so did, sk and the rest are appended
		// even if the request already holds them.
		boolean containUid = false;
		for (int i = 0; i < nameValuePairs.size(); i++) {
			if ("uid".equals(nameValuePairs.get(i).getName())) {
				containUid = true;
				break;
			}
		}

		// 用户ID
		if (!containUid) {
			// Sent even when no one is logged in, as whatever UserUtil.myId holds at the moment of
			// the call.
			nameValuePairs.add(new BasicNameValuePair("uid", Long
					.toString(UserUtil.myId)));
		}

		// 设备ID
		if (UserUtil.deviceId != null) {
			nameValuePairs.add(new BasicNameValuePair("did", UserUtil.deviceId));
		}

		// 用户会话密匙
		if (!StringUtils.isEmpty(UserUtil.mySessionKey)) {
			// The session key is left out when StringUtils.isEmpty reports it empty, for example
			// before login.
			nameValuePairs
					.add(new BasicNameValuePair("sk", UserUtil.mySessionKey));
		}

		// 请求获取经纬度接口时，不需要添加经纬度参数
		if (!(jiface instanceof GetCoordinate)) {
			// 经纬度
			if (UserUtil.adjustedLongitude != 0.0
					&& UserUtil.adjustedLatitude != 0.0) {
				// Both coordinates must be non-zero to be sent. A value of exactly 0.0 on either
				// axis counts as unknown, and then neither la nor lo is added.
				nameValuePairs.add(new BasicNameValuePair("la", Double
						.toString(UserUtil.adjustedLatitude)));
				nameValuePairs.add(new BasicNameValuePair("lo", Double
						.toString(UserUtil.adjustedLongitude)));
			}

			// 地址
			if (UserUtil.address != null) {
				// Each address part is trimmed and a null part becomes an empty string, so all
				// five keys are sent together whenever an address object exists.
				nameValuePairs.add(new BasicNameValuePair("ci",
						StringUtils.trimToEmpty(UserUtil.address.city)));
				nameValuePairs.add(new BasicNameValuePair("di",
						StringUtils.trimToEmpty(UserUtil.address.district)));
				nameValuePairs.add(new BasicNameValuePair("pr",
						StringUtils.trimToEmpty(UserUtil.address.province)));
				nameValuePairs.add(new BasicNameValuePair("st",
						StringUtils.trimToEmpty(UserUtil.address.street)));
				nameValuePairs.add(new BasicNameValuePair("sn",
						StringUtils.trimToEmpty(UserUtil.address.streetNumber)));
			}
		}

		return nameValuePairs;
	}

	// 拼接POST参数（结果未使用）
	private static void logPostParams(String url,
			List<NameValuePair> nameValuePairs) {
		StringBuffer sb = new StringBuffer(256);

		for (int i = 0; i < nameValuePairs.size(); i++) {
			NameValuePair nv = nameValuePairs.get(i);
			if (i > 0)
				sb.append("&");
			sb.append(nv.getName());
			sb.append("=");
			sb.append(nv.getValue());
		}
	}

	/**
	 * 同步请求接口
	 * 
	 * @param jinterface
	 *            抽象接口
	 * @return 是否请求成功
	 */
	public static boolean runInterface(Context context, JInterface jinterface) {
		List<NameValuePair> nameValuePairs = getPostParameters(jinterface);
		try {
			String result = null;
			// A non-null upload file switches to UrlUtil.post, which takes the file along with the
			// same parameter list; otherwise a plain doPost4Result is made.
			File uploadFile = jinterface.getUploadFile();

			if (uploadFile == null) {
				result = UrlUtil.doPost4Result(jinterface.getUrl(),
						nameValuePairs);
			} else {
				result = UrlUtil
						.post(jinterface.getUrl(), nameValuePairs, uploadFile);
			}

			// true only means a reply arrived and parsed without an exception; a server error code
			// stored in the request is not checked here, so callers read getError afterwards. A
			// null reply, a parse failure or any other exception inside the try all give false.
			if (result != null) {
				jinterface.parseResult(result);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 同步请求接口，若请求成功则通过 callOnSuccess 回调 Runnable
	 * 
	 * @param context
	 * @param jiface
	 *            抽象接口
	 * @param handler
	 *            调用Runnable方法的Handler
	 * @param r
	 *            若接口请求成功，回调方法
	 * @return 是否请求成功
	 */
	public static boolean runInterface(Context context, JInterface jiface,
			Handler handler, Runnable r) {
		// Unlike the two-argument form, this one sends no upload file and catches only
		// JSONException, so an unchecked exception from building the parameters or posting reaches
		// the caller.
		List<NameValuePair> nameValuePairs = getPostParameters(jiface);
		String result = UrlUtil.doPost4Result(jiface.getUrl(), nameValuePairs);
		if (result != null) {
			try {
				jiface.parseResult(result);
				// The Runnable is posted only if callOnSuccess chooses to post it; requests that
				// check err skip it on a server error, yet this method still returns true.
				jiface.callOnSuccess(handler, r);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 使用新线程运行接口
	 * 
	 * @param context
	 * @param jiface
	 *            抽象接口
	 * @param handler
	 *            回调运行时所使用的Handler
	 * @param r
	 *            若接口回调成功，回调方法
	 */
	public static void runInterfaceInNewThread(Context context,
			final JInterface jiface, final Handler handler, final Runnable r) {
		// Returns at once, and the caller gets no result or failure signal. r runs only if the
		// reply parses and callOnSuccess posts it to handler.
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> nameValuePairs = getPostParameters(jiface);
				String result = UrlUtil.doPost4Result(jiface.getUrl(),
						nameValuePairs);
				if (result != null) {
					try {
						jiface.parseResult(result);
						jiface.callOnSuccess(handler, r);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 使用新线程运行接口
	 * 
	 * @param context
	 * @param jiface
	 *            抽象接口
	 * @param handler
	 *            回调运行时所使用的Handler
	 * @param listener
	 *            接口请求或解析后，回调方法
	 */
	public static void runInterfaceInNewThread(Context context,
			JInterface jiface, Handler handler, JInterfaceListener listener) {
		// Builds a JInterfaceRunner from the same arguments and starts it; the request, the
		// parsing and the listener callbacks happen there, not in this class.
		JInterfaceRunner runner = new JInterfaceRunner(jiface, context, handler,
				listener);
		runner.start();
	}

	/**
	 * 使用新线程运行接口
	 * 
	 * @param context
	 * @param jiface
	 *            抽象接口
	 * @param handler
	 *            回调运行时所使用的Handler
	 * @param listener
	 *            接口请求或解析后，回调方法
	 * @param progressDialog
	 *            等待对话框
	 */
	public static void runInterfaceInNewThread(Context context,
			JInterface jiface, Handler handler, JInterfaceListener listener,
			ProgressDialog progressDialog) {
		// Same as the listener form, but also gives the runner the progress dialog.
		JInterfaceRunner runner = new JInterfaceRunner(jiface, context, handler,
				listener, progressDialog);
		runner.start();
	}

	/**
	 * 使用新线程运行接口
	 * 
	 * @param context
	 * @param jiface
	 *            抽象接口
	 * @param handler
	 *            回调运行时所使用的Handler
	 * @param listener
	 *            接口请求或解析后，回调方法
	 * @param progressDialog
	 *            等待对话框
	 * @param clickBtn
	 *            触发接口访问的按钮
	 */
	public static void runInterfaceInNewThread(Context context,
			JInterface jiface, Handler handler, JInterfaceListener listener,
			ProgressDialog progressDialog, View clickBtn) {
		// Also passes the runner the button that triggered the request.
		JInterfaceRunner runner = new JInterfaceRunner(jiface, context, handler,
				listener, progressDialog, clickBtn);
		runner.start();
	}
}
