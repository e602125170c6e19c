/*
 * Collects static helpers shared by the app's screens: intent request codes and extra keys, click
 * wiring that starts other activities or runs server calls, setters that fill TextViews and
 * ImageViews while tolerating null or blank input, and image shrinking and rotation on disk. Most
 * helpers look a view up by id on an Activity or parent View and assume it exists and has the cast
 * type. The share and collect actions build a request object, show a ProgressDialog and hand both
 * to JInterfaceUtil.runInterfaceInNewThread with a Handler, and results come back through
 * JInterfaceListener callbacks. Login and binding state is read from UserUtil's static fields at
 * click time, not when the listener is attached.
 */
package cn.elritor.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elritor.R;
import cn.elritor.Starter;
import cn.elritor.jinterface.Collect;
import cn.elritor.jinterface.GetComment;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.Share;
import cn.elritor.jinterface.UnCollect;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.listadapter.DetailTrendAdapter;
import cn.elritor.ui.BindLoginActivity;
import cn.elritor.ui.CreateTrendActivity;
import cn.elritor.ui.FullScreenImageActivity;
import cn.elritor.ui.LoginActivity;
import cn.elritor.ui.TrendListActivity;
import cn.elritor.ui.UserProfileActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Holds no instance state: every field and method is static, so the non-final static fields below
 * are shared by the whole process and a change affects every caller.
 */
public class ActivityUtil {

	/**
	 * Dialog id; its value does not overlap any of the request codes below.
	 */
	public static final int IMAGE_DIALOG_ID = 1000;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, so
	 * each must stay distinct within 100–110 and 200–201.
	 */
	public static final int CREATE_COMMENT_REQUEST_CODE = 100;

	public static final int CREATE_WISH_REQUEST_CODE = 101;

	public static final int CREATE_TREND_REQUEST_CODE = 102;

	public static final int OPEN_TREND_REQUEST_CODE = 103;

	public static final int REGISTER_REQUEST_CODE = 104;

	public static final int LOGIN_REQUEST_CODE = 105;

	public static final int PICK_ACTIVITY_REQUEST_CODE = 106;

	public static final int SINAWB_LOGIN_REQUEST_CODE = 107;

	public static final int TENCENTWB_LOGIN_REQUEST_CODE = 108;

	public static final int BAIDU_LOGIN_REQUEST_CODE = 109;

	public static final int CREATE_TOPIC_REQUEST_CODE = 110;

	/**
	 * These result codes reuse the numbers 100 and 101 from the request codes, which only works
	 * because onActivityResult receives request and result codes in separate parameters.
	 */
	public static int DELETE_TREND_RESULT_CODE = 100;
	
	public static int REGISTER_SUCCESSFUL_RESULT_CODE = 101;

	/**
	 * Request codes for picking an existing image and for capturing a new one.
	 */
	public static final int SELECT_IMAGE_REQUEST_CODE = 200;

	public static final int CAPTURE_IMAGE_REQUEST_CODE = 201;

	/**
	 * Intent extra names; the sender and the receiver must use the same constant, so changing a
	 * value breaks any extras written under the old name.
	 */
	public static final String BIND_TYPE_KEY = "cn.elritor.bind.type";

	public static final String TOPIC_ID_KEY = "cn.elritor.topic.id";

	public static final String TOPIC_TITLE_KEY = "cn.elritor.topic.title";

	public static final String STORY_ID_KEY = "cn.elritor.story.id";

	public static final String PLAZA_ID_KEY = "cn.elritor.plaza.id";

	public static final String DISCOUNT_ID_KEY = "cn.elritor.discount.id";

	public static final String REQUEST_CODE_KEY = "cn.elritor.request.code";

	public static final String TREND_ID_KEY = "cn.elritor.trend.id";

	public static final String TREND_TYPE_KEY = "cn.elritor.trend.type";

	public static final String TREND_SEARCH_KEY = "cn.elritor.trend.search.key";

	public static final String TREND_REPLY_NUM_KEY = "cn.elritor.trend.reply.num";

	public static final String TREND_IS_FOCUS_KEY = "cn.elritor.trend.isfocus";

	public static final String TREND_TARGET_ID_KEY = "cn.elritor.trend.target.id";

	public static final String TREND_TARGET_NAME_KEY = "cn.elritor.trend.target.name";

	public static final String TREND_TARGET_TYPE_INTENT_KEY = "cn.elritor.trend.target.type";

	public static final String TREND_LATITUDE_KEY = "cn.elritor.trend.latitude";

	public static final String TREND_LONGITUDE_KEY = "cn.elritor.trend.longitude";

	public static final String TREND_DISTANCE_KEY = "cn.elritor.trend.distance";

	public static final String CINEMA_ID_KEY = "cn.elritor.cinema.id";

	public static final String CINEMA_NAME_KEY = "cn.elritor.cinema.name";

	public static final String CINEMA_ADDRESS_KEY = "cn.elritor.ciname.address";

	public static final String CINEMA_PHONE_KEY = "cn.elritor.cinema.phone";

	public static final String CINEMA_LATITUDE_KEY = "cn.elritor.cinema.latidude";

	public static final String CINEMA_LONGITUDE_KEY = "cn.elritor.cinema.longitude";

	public static final String CINEMA_DESCRIPTION_KEY = "cn.elritor.cinema.description";

	public static final String CINEMA_IMAGE_KEY = "cn.elritor.cinema.image";

	public static final String CINEMA_DISTANCE_KEY = "cn.elritor.cinema.distance";

	public static final String COMMENT_CONTENT_KEY = "cn.elritor.comment.content";

	public static final String COMMENT_IMAGE_KEY = "cn.elritor.comment.image";

	public static final String COMMENT_TIME_KEY = "cn.elritor.comment.time";

	public static final String COMMENT_PARENT_ID_INTENT_KEY = "cn.elritor.commentParentId";

	public static final String COMMENT_TYPE_INTENT_KEY = "cn.elritor.commentType";

	public static final String SHAKE_CONTENT_KEY = "cn.elritor.shakecontent";

	public static final String SHAKE_TEXT_KEY = "cn.elritor.shaketext";

	public static final String SHAKE_TITLE_KEY = "cn.elritor.shaketitle";

	public static final String IMAGE_KEY = "cn.elritor.image.key";

	public static final String RESTAURANT_ID_KEY = "cn.elritor.restaurant.id";

	public static final String RESTAURANT_SEARCH_KEY = "cn.elritor.restaurant.key";

	public static final String ASTRO_TARGET_ID_KEY = "cn.elritor.astro.target.id";

	public static final String USER_NAME_KEY = "cn.elritor.user.name";

	public static final String USER_ID_KEY = "cn.elritor.user.id";

	public static final String USER_TYPE_KEY = "cn.elritor.user.type";

	public static final String LOCATION_NAME_KEY = "cn.elritor.location.name";

	public static final String LOCATION_ADDRESS_KEY = "cn.elritor.location.address";

	public static final String LOCATION_COLLECT_TYPE_KEY = "cn.elritor.location.collect.type";

	public static final String COMMENT_CREATOR_NAME_KEY = "cn.elritor.comment.creator.name";

	public static final String COMMENT_CREATOR_IMAGE_KEY = "cn.elritor.comment.creator.image";

	public static final String COMMENT_CREATOR_SEX_KEY = "cn.elritor.comment.sex";

	public static final String COMMENT_CREATOR_ID_KEY = "cn.elritor.comment.creator.id";

	public static final String MOVIE_ID_KEY = "cn.elritor.movie.id";

	public static final String MOVIE_NAME_KEY = "cn.elritor.movie.name";

	public static final String MOVIE_TIMELIST_KEY = "cn.elritor.movie.timelist";

	public static final String LIST_POSITION_KEY = "cn.elritor.list.index";

	public static final String FROM_SHAKE_KEY = "cn.elritor.fromshake";

	/**
	 * Shared UI strings held in mutable statics, so an assignment changes the text for every later
	 * reader.
	 */
	public static String LOADING_TEXT = "加载中, 请稍后...";

	public static String LOAD_FAILED_TEXT = "加载失败";

	/**
	 * Makes an optional back_btn finish the activity; a layout without that id is skipped because
	 * findViewById returns null.
	 */
	public static void initBackBtn(final Activity activity) {
		View backBtn = activity.findViewById(R.id.back_btn);

		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	/**
	 * Loads the avatar like the four-argument overload and also makes a tap open
	 * UserProfileActivity for userId; the listener is set even when only the default head is
	 * shown.
	 */
	public static void setUserImage(ImageView imageView, String iconKey,
			int sex, final Activity activity, final long userId,
			final int imageSize) {
		setUserImage(imageView, iconKey, sex, imageSize);

		imageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(activity, UserProfileActivity.class);
				intent.putExtra(ActivityUtil.USER_ID_KEY, userId);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Uses the remote image when iconKey is non-empty, otherwise a default head chosen by sex; a
	 * whitespace-only key is still handed to the loader.
	 */
	public static void setUserImage(ImageView imageView, String iconKey,
			int sex, int imageSize) {
		if (iconKey != null && iconKey.length() > 0) {
			AsyncImageLoader.getInstance().loadDrawable(iconKey, imageView,
					imageSize);
		} else {
			imageView.setImageResource(UserUtil.getDefaultHeadResource(sex));
		}
	}

	/**
	 * Only a real image gets a full-screen tap handler; with no key the default head is shown and
	 * any listener already on the view is left in place.
	 */
	public static void setClickableUserImage(ImageView imageView,
			final String iconKey, int sex, int imageSize,
			final FragmentActivity activity) {
		if (iconKey != null && iconKey.length() > 0) {
			AsyncImageLoader.getInstance().loadDrawable(iconKey, imageView,
					imageSize);

			imageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ActivityUtil.showFullImage(activity, iconKey);
				}
			});
		} else {
			imageView.setImageResource(UserUtil.getDefaultHeadResource(sex));
		}
	}

	/**
	 * Fixed output file under the app directory; every resizeImage call overwrites it, so the
	 * previous result is replaced on the next resize.
	 */
	public static String getResizedImagePath() {
		return PathUtil.getElritorPath() + "/resized_image.jpg";
	}

	/**
	 * Fixed target path for a camera capture, reused across captures.
	 */
	public static String getCaptureImagePath() {
		return PathUtil.getElritorPath() + "/capture_image.jpg";
	}

	// Shrinks the image to about imageMaxSize pixels and writes it to getResizedImagePath()
	public static boolean resizeImage(String sourcePath) {
		// Returns true only after a bitmap was written; a missing source or an IOException gives
		// false. Example: a 4000x3000 source has 12,000,000 pixels, the loop stops at scale 4
		// (750,000 is at most 922,320), scale drops to 3 for the sample decode, and the exact
		// resize then gives about 1108x831, close to 922,320 pixels with the 4:3 ratio kept.
		boolean result = false;
		File file = new File(sourcePath);

		if (!file.exists()) {
			return result;
		}

		try {
			InputStream in = new FileInputStream(sourcePath);

			int imageMaxSize = 922320;

			BitmapFactory.Options o = new BitmapFactory.Options();

			// The first pass reads only outWidth and outHeight without allocating pixels, which is
			// why the stream is closed and a fresh one is opened for the real decode.
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(in, null, o);

			in.close();

			int scale = 1;

			// Finds the smallest whole-number scale at which width*height/scale² fits
			// imageMaxSize; an image already within the limit leaves scale at 1.
			while ((o.outWidth * o.outHeight * (1 / Math.pow(scale, 2))) > imageMaxSize) {
				scale++;
			}

			InputStream scaledIn = new FileInputStream(sourcePath);
			Bitmap bitmap = null;

			// The first fitting scale is one step too coarse, so decoding at scale-1 keeps the
			// sampled bitmap above the target and the exact resize that follows only ever shrinks
			// it.
			if (scale > 1) {
				// 首先做第一步的缩放
				scale--;

				BitmapFactory.Options scaleOptions = new BitmapFactory.Options();

				// inSampleSize subsamples during decoding, which cuts memory use before the smooth
				// full-quality scale.
				scaleOptions.inSampleSize = scale;

				bitmap = BitmapFactory.decodeStream(scaledIn, null,
						scaleOptions);

				int height = bitmap.getHeight();
				int width = bitmap.getWidth();

				double x, y;

				// Solves x*y = imageMaxSize with x/y = width/height: y = sqrt(max / ratio) and x =
				// y*ratio. The result depends only on the aspect ratio, not on how far the sample
				// decode went.
				y = Math.sqrt(imageMaxSize / (((double) width) / height));
				x = (y / height) * width;

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) x,
						(int) y, true);

				// The intermediate bitmap is recycled at once, so only the scaled copy keeps pixel
				// memory.
				bitmap.recycle();

				bitmap = scaledBitmap;

				System.gc();
			} else {
				// An image already within the limit is decoded at full size and only re-encoded.
				bitmap = BitmapFactory.decodeStream(scaledIn);
			}

			// JPEG quality 50 applies in both branches, so even a small image is recompressed into
			// the shared output file.
			FileOutputStream out = new FileOutputStream(getResizedImagePath());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.close();

			scaledIn.close();

			result = true;
		} catch (IOException e) {
			// NOTHING
		}

		return result;
	}

	/**
	 * Uses the same sizing as resizeImage but returns the bitmap instead of writing it; null means
	 * the file is missing or reading failed, and the caller owns the returned bitmap.
	 */
	public static Bitmap resizeBitmap(String sourcePath) {
		File file = new File(sourcePath);
		Bitmap bitmap = null;

		if (!file.exists()) {
			return bitmap;
		}

		try {
			InputStream in = new FileInputStream(sourcePath);

			int imageMaxSize = 922320;

			BitmapFactory.Options o = new BitmapFactory.Options();

			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(in, null, o);

			in.close();

			int scale = 1;

			while ((o.outWidth * o.outHeight * (1 / Math.pow(scale, 2))) > imageMaxSize) {
				scale++;
			}

			InputStream scaledIn = new FileInputStream(sourcePath);

			// Same one-step-back sample decode and exact area resize as in resizeImage.
			if (scale > 1) {
				// 首先做第一步的缩放
				scale--;

				BitmapFactory.Options scaleOptions = new BitmapFactory.Options();

				scaleOptions.inSampleSize = scale;

				bitmap = BitmapFactory.decodeStream(scaledIn, null,
						scaleOptions);

				int height = bitmap.getHeight();
				int width = bitmap.getWidth();

				double x, y;

				y = Math.sqrt(imageMaxSize / (((double) width) / height));
				x = (y / height) * width;

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) x,
						(int) y, true);

				bitmap.recycle();

				bitmap = scaledBitmap;

				System.gc();
			} else {
				bitmap = BitmapFactory.decodeStream(scaledIn);
			}

			scaledIn.close();
		} catch (IOException e) {
			// A failure anywhere in the read discards the result, so callers only need to check
			// for null.
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Rotates the file in place: decodes it at full size, rotates it about its centre and
	 * overwrites sourcePath as JPEG at quality 100. A missing file or an IOException gives false.
	 */
	public static boolean rotateImage(String sourcePath, float rotationDegree) {
		boolean result = false;
		File file = new File(sourcePath);

		if (!file.exists()) {
			return result;
		}

		try {
			InputStream in = new FileInputStream(sourcePath);
			Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);

			in.close();

			int height = bitmap.getHeight();
			int width = bitmap.getWidth();

			Matrix m = new Matrix();

			m.setTranslate(width / 2, height / 2);
			// createBitmap with a matrix sizes the output to the rotated bounds, so a 90-degree
			// turn of a 400x300 image yields a 300x400 bitmap.
			m.preRotate(rotationDegree, width / 2, height / 2);

			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
					.getWidth(), bitmap.getHeight(), m, true);

			// The source pixels are freed before encoding and the rotated copy is recycled after
			// writing, so neither bitmap outlives the call.
			bitmap.recycle();

			FileOutputStream out = new FileOutputStream(sourcePath);
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();

			rotatedBitmap.recycle();

			result = true;
		} catch (IOException e) {
			// NOTHING
		}

		return result;
	}

	/**
	 * Returns the rotated bitmap without recycling the input, so the caller decides when to free
	 * each one.
	 */
	public static Bitmap rotateImage(Bitmap bitmap, float rotationDegree) {
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();

		Matrix m = new Matrix();

		m.setTranslate(width / 2, height / 2);
		m.preRotate(rotationDegree, width / 2, height / 2);

		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
				.getWidth(), bitmap.getHeight(), m, true);

		return rotatedBitmap;
	}

	/**
	 * Does nothing for a null or blank phone, so the layout keeps its earlier text and gets no
	 * dial action. Otherwise it shows a coloured label with the number and opens the dialer
	 * prefilled with it; ACTION_DIAL does not place the call itself.
	 */
	public static void initPhoneLayout(final Activity activity, final String phone) {
		if (StringUtils.trimToNull(phone) != null) {
			TextView phoneText = (TextView) activity
					.findViewById(R.id.phone_item_text);

			CharSequence charSequence = Html.fromHtml("<font color='#702541'>电话: </font>" + phone);

			phoneText.setText(charSequence);

			LinearLayout phoneLayout = (LinearLayout) activity
					.findViewById(R.id.phone_layout);

			phoneLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Uri telUri = Uri.parse("tel:" + phone);
					Intent callIntent = new Intent(Intent.ACTION_DIAL, telUri);
					activity.startActivity(callIntent);
				}
			});
		}
	}

	/**
	 * Wires an optional home_btn to returnHome; a layout without that button is ignored.
	 */
	public static void initHomeBtn(final Activity activity) {
		View homeBtn = activity.findViewById(R.id.home_btn);

		if (homeBtn != null) {
			homeBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ActivityUtil.returnHome(activity);
				}
			});
		}
	}

	/**
	 * Opens the system app picker for a plain-text ACTION_SEND; ACTION_PICK_ACTIVITY returns the
	 * chosen component to onActivityResult under PICK_ACTIVITY_REQUEST_CODE instead of launching
	 * it. The view for id must exist, and its label is set only when it is a Button.
	 */
	public static void initShareBtn(final Activity activity,
			final Sharable sharable, final String title, int id) {
		View shareBtn = activity.findViewById(id);

		if (shareBtn instanceof Button) {
			((Button) shareBtn).setText(title);
		}

		shareBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_SEND);

				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");

				Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);

				pickIntent.putExtra(Intent.EXTRA_INTENT, intent);
				pickIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");

				activity.startActivityForResult(pickIntent,
						PICK_ACTIVITY_REQUEST_CODE);
			}
		});

	}

	/**
	 * Shares through the server rather than the picker. While UserUtil.sinawbBinded is false, a
	 * tap starts BindLoginActivity for SINAWB_LOGIN_REQUEST_CODE and shares nothing; once it is
	 * true, a Share with channel 1, id and targetType runs on a background thread. Only success
	 * gives feedback, because onFail and onError are empty. Returns the looked-up view.
	 */
	public static View initShareBtn(final Activity activity,
			final Handler handler, final String title, final long id,
			final int targetType, final int shareBtnId) {
		final View shareBtn = activity.findViewById(shareBtnId);

		if (shareBtn instanceof Button) {
			((Button) shareBtn).setText(title);
		}

		shareBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!UserUtil.sinawbBinded) {
					Intent intent = new Intent(activity,
							BindLoginActivity.class);

					activity.startActivityForResult(intent,
							SINAWB_LOGIN_REQUEST_CODE);
				} else {
					Share share = new Share();

					share.channel = 1;
					share.id = id;
					share.targetType = targetType;

					// The dialog is shown before the request starts and passed on with the button;
					// nothing in this method closes it.
					ProgressDialog pd = ProgressDialog.show(activity, "",
							"正在发送分享信息");

					JInterfaceUtil.runInterfaceInNewThread(activity, share,
							handler, new JInterfaceListener() {

								public void onFail() {
									// NOTHING
								}

								public void onError(int err) {
									// NOTHING
								}

								public void onSuccess() {
									Toast.makeText(activity, "分享成功",
											Toast.LENGTH_SHORT).show();
								}

							}, pd, shareBtn);
				}
			}
		});

		return shareBtn;
	}

	/**
	 * Opens an SMS composer with no recipient and a body from sharable.buildShareContent(""); the
	 * content is built at tap time, so it reflects the Sharable's state at that moment.
	 */
	public static void initSendSmsBtn(final Activity activity,
			final Sharable sharable, final String title) {
		View sendSmsBtn = activity.findViewById(R.id.send_sms_btn);

		if (sendSmsBtn instanceof Button) {
			((Button) sendSmsBtn).setText(title);
		}

		sendSmsBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Uri uri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

				intent.putExtra("sms_body", sharable.buildShareContent(""));

				activity.startActivity(intent);
			}
		});

	}

	/**
	 * Short form that uses the layout's standard share_btn id.
	 */
	public static void initShareBtn(Activity activity, final Sharable sharable,
			final String title) {
		initShareBtn(activity, sharable, title, R.id.share_btn);
	}

	/**
	 * Per-row form for list items: the button is looked up inside parentView and item is captured
	 * when the row is bound, so a reused row has to be bound again to share the right trend.
	 * Unlike the activity form, it leaves Share.channel as the constructor set it and passes the
	 * tapped view to JInterfaceUtil.
	 */
	public static void initShareBtnInList(final Activity activity,
			final Handler handler, final View parentView, final TrendItem item) {
		View shareBtn = parentView.findViewById(R.id.share_btn);

		shareBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!UserUtil.sinawbBinded) {
					Intent intent = new Intent(activity,
							BindLoginActivity.class);

					activity.startActivityForResult(intent,
							SINAWB_LOGIN_REQUEST_CODE);
				} else {
					Share share = new Share();

					share.id = item.trendId;
					share.targetType = TrendUtil.TREND_TARGET;

					ProgressDialog pd = ProgressDialog.show(activity, "",
							"正在发送分享信息");

					JInterfaceUtil.runInterfaceInNewThread(activity, share,
							handler, new JInterfaceListener() {

								public void onFail() {
									// NOTHING
								}

								public void onError(int err) {
									// NOTHING
								}

								public void onSuccess() {
									Toast.makeText(activity, "分享成功",
											Toast.LENGTH_SHORT).show();
								}

							}, pd, v);
				}
			}
		});

	}

	/**
	 * Builds a geo: URI for map apps. With coordinates 31.2 and 121.5 and a non-blank address it
	 * gives "geo:31.2,121.5?q=" followed by name, and a blank address drops the query. If either
	 * coordinate is missing it falls back to "geo:0,0?q=" followed by the address, the form map
	 * apps read as a search. It never returns null.
	 */
	public static String buildMapUri(final Double latitude,
			final Double longitude, final String name, final String address) {
		StringBuffer sb = new StringBuffer();

		sb.append("geo:");

		if (latitude == null || longitude == null) {
			sb.append("0,0");
			sb.append("?q=");
			sb.append(address);
		} else {
			sb.append(latitude);
			sb.append(",");
			sb.append(longitude);

			if (StringUtils.trimToNull(address) != null) {
				sb.append("?q=");
				sb.append(name);
			}
		}

		return sb.toString();
	}

	/**
	 * Shows the address with a coloured label when it is not null, and always makes the layout
	 * open a map built by buildMapUri from the same four values.
	 */
	public static void initAddressLayout(final Activity activity,
			final Double latitude, final Double longitude, final String name,
			final String address) {
		TextView addressText = (TextView) activity
				.findViewById(R.id.address_text);

		if (address != null) {
			CharSequence charSequence = Html.fromHtml("<font color='#702541'>地址: </font>" + address);

			addressText.setText(charSequence);
		}

		LinearLayout addressLayout = (LinearLayout) activity
				.findViewById(R.id.address_layout);

		addressLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String uri = buildMapUri(latitude, longitude, name, address);

				if (uri != null) {
					Uri mapUri = Uri.parse(uri);

					Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);

					activity.startActivity(mapIntent);
				}
			}
		});
	}

	/**
	 * Opens CreateTrendActivity to comment on target id, passing commentType and targetType; its
	 * result comes back under CREATE_COMMENT_REQUEST_CODE.
	 */
	public static void initCreateCommentBtn(final Activity activity,
			final int commentType, final long id, final int targetType) {
		View createCommentBtn = activity.findViewById(R.id.create_comment_btn);

		createCommentBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(activity,
						CreateTrendActivity.class);

				intent.putExtra(ActivityUtil.COMMENT_PARENT_ID_INTENT_KEY, id);
				intent.putExtra(ActivityUtil.COMMENT_TYPE_INTENT_KEY,
						commentType);
				intent.putExtra(ActivityUtil.TREND_TARGET_TYPE_INTENT_KEY,
						targetType);

				activity.startActivityForResult(intent,
						CREATE_COMMENT_REQUEST_CODE);
			}
		});
	}

	/**
	 * Form for any view id with no parent or topic, so CreateTrendActivity receives only the
	 * comment type.
	 */
	public static void initCreateCommentView(final Activity activity,
			final int commentType, int id) {
		View createCommentBtn = activity.findViewById(id);

		createCommentBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(activity,
						CreateTrendActivity.class);

				intent.putExtra(ActivityUtil.COMMENT_TYPE_INTENT_KEY,
						commentType);

				activity.startActivityForResult(intent,
						CREATE_COMMENT_REQUEST_CODE);
			}
		});
	}

	/**
	 * Passes a topic id instead of a parent target and looks the view up on the activity.
	 */
	public static void initCreateCommentViewWithTopicId(final Activity activity,
			final int commentType, int id, final long topicId) {
		View createCommentBtn = activity.findViewById(id);

		createCommentBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(activity,
						CreateTrendActivity.class);

				intent.putExtra(ActivityUtil.COMMENT_TYPE_INTENT_KEY,
						commentType);
				intent.putExtra(ActivityUtil.TOPIC_ID_KEY, topicId);

				activity.startActivityForResult(intent,
						CREATE_COMMENT_REQUEST_CODE);
			}
		});
	}

	/**
	 * Same as the topic form above, but the view is looked up under parent, for example an
	 * inflated header.
	 */
	public static void initCreateCommentViewWithTopicId(final Activity activity,
			View parent, final int commentType, int id, final long topicId) {
		View createCommentBtn = parent.findViewById(id);

		createCommentBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(activity,
						CreateTrendActivity.class);

				intent.putExtra(ActivityUtil.COMMENT_TYPE_INTENT_KEY,
						commentType);
				intent.putExtra(ActivityUtil.TOPIC_ID_KEY, topicId);

				activity.startActivityForResult(intent,
						CREATE_COMMENT_REQUEST_CODE);
			}
		});
	}

	/**
	 * Sends the same three extras as initCreateCommentBtn, but for a view id chosen by the caller.
	 */
	public static void initCreateCommentView(final Activity activity,
			final int commentType, int id, final long targetId,
			final int targetType) {
		View createCommentBtn = activity.findViewById(id);

		createCommentBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(activity,
						CreateTrendActivity.class);

				intent.putExtra(ActivityUtil.COMMENT_PARENT_ID_INTENT_KEY,
						targetId);
				intent.putExtra(ActivityUtil.TREND_TARGET_TYPE_INTENT_KEY,
						targetType);
				intent.putExtra(ActivityUtil.COMMENT_TYPE_INTENT_KEY,
						commentType);

				activity.startActivityForResult(intent,
						CREATE_COMMENT_REQUEST_CODE);
			}
		});
	}

	/**
	 * Does nothing unless the activity implements Collectable, whose getCollected and setCollected
	 * hold the state; the label shows 已藏 or 收藏 to match it.
	 */
	public static void initCollectBtn(final Activity activity,
			final Handler handler, final int targetType, final long id) {
		if (activity instanceof Collectable) {
			final Button btn = (Button) activity.findViewById(R.id.collect_btn);
			final Collectable collectable = (Collectable) activity;

			if (collectable.getCollected()) {
				btn.setText("已藏");
			} else {
				btn.setText("收藏");
			}

			btn.setOnClickListener(new View.OnClickListener() {

				// Login is checked at tap time: a UserUtil.myId of -1 sends the user to
				// LoginActivity and leaves the collect state unchanged.
				public void onClick(View v) {
					if (UserUtil.myId == -1) {
						switch2LoginActivity(activity);
					} else {
						// The button is disabled before the request so a second tap cannot start a
						// parallel request; it goes to JInterfaceUtil with the dialog, and nothing
						// in this method enables it again.
						btn.setEnabled(false);

						// The current state decides between UnCollect and Collect, and only
						// onSuccess flips it, so a failed request keeps the previous label and
						// state.
						if (collectable.getCollected()) {
							UnCollect unCollect = new UnCollect();

							unCollect.targetType = targetType;
							unCollect.collectId = id;

							// The dialog is cancelable, and no cancel listener is set here, so
							// dismissing it does not stop the request.
							ProgressDialog pd = ProgressDialog.show(activity,
									"", "正在取消收藏...", false, true);

							JInterfaceUtil.runInterfaceInNewThread(activity,
									unCollect, handler,
									new JInterfaceListener() {

										public void onFail() {
											// NOTHING
										}

										public void onError(int err) {
											Toast.makeText(activity,
													"取消收藏失败！",
													Toast.LENGTH_SHORT).show();
										}

										public void onSuccess() {
											Toast.makeText(activity,
													"取消收藏成功！",
													Toast.LENGTH_SHORT).show();
											collectable.setCollected(false);
											btn.setText("收藏");
										}

									}, pd, btn);
						} else {
							Collect collect = new Collect();

							collect.targetType = targetType;
							collect.collectId = id;

							ProgressDialog pd = ProgressDialog.show(activity,
									"", "正在收藏...", false, true);

							JInterfaceUtil.runInterfaceInNewThread(activity,
									collect, handler, new JInterfaceListener() {

										public void onFail() {
											// NOTHING
										}

										public void onError(int err) {
											Toast.makeText(activity, "收藏失败！",
													Toast.LENGTH_SHORT).show();
										}

										public void onSuccess() {
											Toast.makeText(activity, "收藏成功！",
													Toast.LENGTH_SHORT).show();
											collectable.setCollected(true);
											btn.setText("已藏");
										}

									}, pd, btn);
						}
					}
				}
			});
		}
	}

	/**
	 * Inflates layout id as a LinearLayout header above the comment list, sets type and parentId
	 * on getComment, and makes one DetailTrendAdapter act as adapter, item-click listener and
	 * scroll listener. The header is added before setAdapter, an order older ListView versions
	 * require. Calling this twice on one activity adds a second header.
	 */
	public static DetailTrendAdapter initCommentList(
			FragmentActivity activity, GetComment getComment, int id, int type,
			long parentId) {
		ListView commentListView = (ListView) activity
				.findViewById(R.id.comment_listview);
		LinearLayout detailHeader = (LinearLayout) activity
				.getLayoutInflater().inflate(id, null);

		commentListView.addHeaderView(detailHeader);

		// The request fields are set before the adapter receives getComment, so anything the
		// adapter does with it in its constructor already sees them.
		getComment.type = type;
		getComment.targetId = parentId;

		DetailTrendAdapter commentAdapter = new DetailTrendAdapter(getComment,
				activity, true, commentListView);

		commentListView.setAdapter(commentAdapter);
		commentListView.setOnItemClickListener(commentAdapter);
		commentListView.setOnScrollListener(commentAdapter);

		return commentAdapter;
	}

	/**
	 * Sets the trimmed text unless str is null, empty or whitespace; in that case the view keeps
	 * its earlier text, which matters for reused rows. Returns the view in either case.
	 */
	public static TextView assignStringField(View parent, int id, String str) {
		TextView textView = (TextView) parent.findViewById(id);

		if (!StringUtils.isBlank(str)) {
			textView.setText(str.trim());
		}

		return textView;
	}

	/**
	 * Same rule, but the trimmed text passes through EmotionParser.addSmileySpans with the
	 * parent's context before it is shown.
	 */
	public static TextView assignStringFieldWithEmotion(View parent, int id,
			String str) {
		TextView textView = (TextView) parent.findViewById(id);

		if (!StringUtils.isBlank(str)) {
			textView.setText(EmotionParser.getInstance().addSmileySpans(
					parent.getContext(), str.trim()));
		}

		return textView;
	}

	/**
	 * Looks the view up only for non-blank str, so the id may be absent when str is blank. The
	 * suffix is added after trimming, so " 5 " with "km" shows "5km".
	 */
	public static void assignStringFieldWithSuffix(View parent, int id,
			String str, String suffix) {
		if (!StringUtils.isBlank(str)) {
			TextView textView = (TextView) parent.findViewById(id);

			textView.setText(str.trim() + suffix);
		}
	}

	public static void assignStringFieldWithPrefix(View parent, int id,
			String str, String prefix) {
		if (!StringUtils.isBlank(str)) {
			TextView textView = (TextView) parent.findViewById(id);

			textView.setText(prefix + str.trim());
		}
	}

	/**
	 * Shows str underlined only when it is non-blank and TrendUtil.isTargetClickable accepts type;
	 * otherwise the view is GONE. str goes into the HTML unescaped, so any markup in it is
	 * rendered.
	 */
	public static TextView assignUnderlineStringFieldOrHide(View parent,
			int id, String str, Integer type) {
		TextView textView = (TextView) parent.findViewById(id);

		if (!StringUtils.isBlank(str) && TrendUtil.isTargetClickable(type)) {
			CharSequence charSequence = Html.fromHtml("<u>" + str + "</u>");

			textView.setText(charSequence);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

		return textView;
	}

	/**
	 * Renders str through Html.fromHtml; blank input leaves the existing text.
	 */
	public static TextView assignStringFieldWithHtml(Activity parent, int id,
			String str) {
		TextView textView = (TextView) parent.findViewById(id);

		if (!StringUtils.isBlank(str)) {
			CharSequence charSequence = Html.fromHtml(str);

			textView.setText(charSequence);
		}

		return textView;
	}

	public static TextView assignStringFieldWithHtml(View parent, int id,
			String str) {
		TextView textView = (TextView) parent.findViewById(id);

		if (!StringUtils.isBlank(str)) {
			CharSequence charSequence = Html.fromHtml(str);

			textView.setText(charSequence);
		}

		return textView;
	}

	/**
	 * The prefix is joined before parsing, so it may carry markup such as the colour tags used
	 * above; for blank str the prefix is not shown either.
	 */
	public static TextView assignStringFieldWithHtmlPrefix(View parent, int id,
			String str, String prefix) {
		TextView textView = (TextView) parent.findViewById(id);

		if (!StringUtils.isBlank(str)) {
			CharSequence charSequence = Html.fromHtml(prefix + str);

			textView.setText(charSequence);
		}

		return textView;
	}

	/**
	 * Activity form that returns nothing and looks the view up only when str is non-blank.
	 */
	public static void assignStringFieldWithHtmlPrefix(Activity parent, int id,
			String str, String prefix) {
		if (!StringUtils.isBlank(str)) {
			TextView textView = (TextView) parent.findViewById(id);

			CharSequence charSequence = Html.fromHtml(prefix + str);

			textView.setText(charSequence);
		}
	}

	/**
	 * Shows only the date part, formatted by FormatUtil; a null date leaves the view untouched.
	 */
	public static void assignDateOnlyFieldWithHtmlPrefix(View parent, int id,
			Date date, String prefix) {
		if (date != null) {
			TextView textView = (TextView) parent.findViewById(id);

			CharSequence charSequence = Html.fromHtml(prefix + FormatUtil.formatDateOnly(date));

			textView.setText(charSequence);
		}
	}

	/**
	 * The Integer is joined after the prefix, so 0 is shown and only null is skipped.
	 */
	public static void assignIntFieldWithHtmlPrefix(View parent, int id,
			Integer i, String prefix) {
		if (i != null) {
			TextView textView = (TextView) parent.findViewById(id);

			CharSequence charSequence = Html.fromHtml(prefix + i);

			textView.setText(charSequence);
		}
	}

	public static void assignIntFieldWithHtmlPrefix(Activity parent, int id,
			Integer i, String prefix) {
		if (i != null) {
			TextView textView = (TextView) parent.findViewById(id);

			CharSequence charSequence = Html.fromHtml(prefix + i);

			textView.setText(charSequence);
		}
	}

	public static void assignDateOnlyFieldWithHtmlPrefix(Activity parent,
			int id, Date date, String prefix) {
		if (date != null) {
			TextView textView = (TextView) parent.findViewById(id);

			CharSequence charSequence = Html.fromHtml(prefix + FormatUtil.formatDateOnly(date));

			textView.setText(charSequence);
		}
	}

	/**
	 * Plain-text date setters: null dates are skipped, and the view is looked up only when there
	 * is a date.
	 */
	public static void assignDateOnlyField(View parent, int id, Date date) {
		if (date != null) {
			TextView textView = (TextView) parent.findViewById(id);

			textView.setText(FormatUtil.formatDateOnly(date));
		}
	}

	public static void assignDateTimeField(View parent, int id, Date date) {
		if (date != null) {
			TextView textView = (TextView) parent.findViewById(id);

			textView.setText(FormatUtil.formatDateTime(date));
		}
	}

	public static void assignDateOnlyFieldWithPrefix(View parent, int id,
			Date date, String prefix) {
		if (date != null) {
			TextView textView = (TextView) parent.findViewById(id);

			textView.setText(prefix + FormatUtil.formatDateOnly(date));
		}

	}

	/**
	 * Hides the view for null or empty str. A numeric str is shown formatted only once
	 * UserUtil.hasLocated() is true and the value is non-zero, so "0" hides it. A non-numeric str
	 * fails the parse, lands in the catch and is shown as given.
	 */
	public static void assignDistanceField(View parent, int id, String str) {
		TextView textView = (TextView) parent.findViewById(id);

		if (StringUtils.isEmpty(str)) {
			textView.setVisibility(View.GONE);
		} else {
			try {
				double distance = Double.parseDouble(str);

				if (UserUtil.hasLocated() && distance != 0) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(FormatUtil.formatDistance(distance));
				} else {
					textView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(str);
			}
		}
	}

	/**
	 * The null check comes before the != 0 comparison, which unboxes the Double and would throw on
	 * null.
	 */
	public static void assignDistanceField(View parent, int id, Double distance) {
		TextView textView = (TextView) parent.findViewById(id);

		if (UserUtil.hasLocated() && distance != null && distance != 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(FormatUtil.formatDistance(distance));
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * FormatUtil.formatSex turns the numeric code into display text; null leaves the view as it
	 * was.
	 */
	public static void assignSexField(View parent, int id, Integer sex) {
		if (sex != null) {
			TextView textView = (TextView) parent.findViewById(id);

			textView.setText(FormatUtil.formatSex(sex.intValue()));
		}
	}

	public static void assignIntegerField(View parent, int id, Integer i) {
		if (i != null) {
			TextView textView = (TextView) parent.findViewById(id);

			textView.setText(i.toString());
		}
	}

	/**
	 * The rank is shown through FormatUtil.formatRank; null skips the view.
	 */
	public static void assignRankField(View parent, int id, Double rank) {
		if (rank != null) {
			TextView textView = (TextView) parent.findViewById(id);

			textView.setText(FormatUtil.formatRank(rank));
		}
	}

	public static void assignRankField(Activity parent, int id, Double rank) {
		if (rank != null) {
			TextView textView = (TextView) parent.findViewById(id);

			textView.setText(FormatUtil.formatRank(rank));
		}
	}

	/**
	 * Starts an async load only for a non-blank key; format goes into the loader's third argument,
	 * the slot other callers fill with an image size.
	 */
	public static void assignImageField(View parent, int id, String key,
			int format) {
		if (!StringUtils.isBlank(key)) {
			ImageView imageView = (ImageView) parent.findViewById(id);

			AsyncImageLoader.getInstance().loadDrawable(key, imageView, format);
		}
	}

	/**
	 * Shows and loads the image and opens it full screen on tap; with a blank key the view is
	 * GONE, but a listener from an earlier bind stays attached.
	 */
	public static void assignClickableImageFieldOrHide(View parent, int id,
			final String key, int format, final Activity activity) {
		ImageView imageView = (ImageView) parent.findViewById(id);

		if (!StringUtils.isBlank(key)) {
			imageView.setVisibility(View.VISIBLE);
			AsyncImageLoader.getInstance().loadDrawable(key, imageView, format);
			imageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ActivityUtil.showFullImage(activity, key);
				}
			});
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Activity form that, for a blank key, shows the loading drawable instead of hiding the view
	 * and attaches no tap handler.
	 */
	public static void assignClickableImageField(
			final FragmentActivity activity, int id, final String key,
			int format) {
		ImageView imageView = (ImageView) activity.findViewById(id);

		if (!StringUtils.isBlank(key)) {
			imageView.setVisibility(View.VISIBLE);
			AsyncImageLoader.getInstance().loadDrawable(key, imageView, format);
			imageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ActivityUtil.showFullImage(activity, key);
				}
			});
		} else {
			imageView.setImageResource(R.drawable.loading);
		}
	}

	public static void assignClickableImageFieldOrHide(int id,
			final String key, int format, final FragmentActivity activity) {
		ImageView imageView = (ImageView) activity.findViewById(id);

		if (!StringUtils.isBlank(key)) {
			imageView.setVisibility(View.VISIBLE);
			AsyncImageLoader.getInstance().loadDrawable(key, imageView, format);
			imageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ActivityUtil.showFullImage(activity, key);
				}
			});
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * A resource id of 0 from TrendUtil is skipped, leaving the view as it was.
	 */
	public static void assignSplitIcon(View parent, int id, int type) {
		int resource = TrendUtil.getSplitIconResource(type);

		if (resource != 0) {
			assignImage2Resource(parent, id, resource);
		}
	}

	public static void assignSplitIcon(Activity parent, int id, int type) {
		int resource = TrendUtil.getSplitIconResource(type);

		if (resource != 0) {
			assignImage2Resource(parent, id, resource);
		}
	}

	/**
	 * Hides the view for a blank key; otherwise it starts the load and makes the view visible.
	 */
	public static void assignImageFieldOrHide(View parent, int id, String key,
			int size) {
		ImageView imageView = (ImageView) parent.findViewById(id);

		if (!StringUtils.isBlank(key)) {
			AsyncImageLoader.getInstance().loadDrawable(key, imageView, size);
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the background, not the image source, so an image loaded into the same view draws over
	 * it. The View form leaves visibility alone, while the Activity form forces VISIBLE.
	 */
	public static void assignImage2Resource(View parent, int id, int resource) {
		ImageView imageView = (ImageView) parent.findViewById(id);

		imageView.setBackgroundResource(resource);
	}

	public static void assignImage2Resource(Activity parent, int id, int resource) {
		ImageView imageView = (ImageView) parent.findViewById(id);

		imageView.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(resource);
	}

	/**
	 * Finds the ImageView by id and passes it to the matching setUserImage overload, with or
	 * without the profile tap handler.
	 */
	public static void assignUserImageField(View parent, int id, String key,
			int sex, Activity activity, long userId, int size) {
		ImageView imageView = (ImageView) parent.findViewById(id);

		setUserImage(imageView, key, sex, activity, userId, size);
	}

	public static void assignUserImageField(View parent, int id, String key,
			int sex, int size) {
		ImageView imageView = (ImageView) parent.findViewById(id);

		setUserImage(imageView, key, sex, size);
	}

	public static void assignUserImageField(Activity parent, int id,
			String key, int sex, int size) {
		ImageView imageView = (ImageView) parent.findViewById(id);

		setUserImage(imageView, key, sex, size);
	}

	/**
	 * Hides a child if it exists; a missing id is ignored.
	 */
	public static void hideChild(View parent, int id) {
		View view = parent.findViewById(id);

		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Activity form of assignStringField: it returns nothing and looks the view up only for
	 * non-blank text.
	 */
	public static void assignStringField(Activity activity, int id, String str) {
		if (!StringUtils.isBlank(str)) {
			TextView textView = (TextView) activity.findViewById(id);

			textView.setText(str.trim());
		}
	}

	public static void assignDateOnlyField(Activity activity, int id, Date date) {
		if (date != null) {
			TextView textView = (TextView) activity.findViewById(id);

			textView.setText(FormatUtil.formatDateOnly(date));
		}
	}

	/**
	 * Always writes a range; a missing end leaves that side empty, so two null dates show just " -
	 * ".
	 */
	public static void assignStartEndDateField(Activity activity, int id,
			Date startDate, Date endDate) {
		TextView textView = (TextView) activity.findViewById(id);

		StringBuffer sb = new StringBuffer(32);

		if (startDate != null) {
			sb.append(FormatUtil.formatDateOnly(startDate));
		}

		sb.append(" - ");

		if (endDate != null) {
			sb.append(FormatUtil.formatDateOnly(endDate));
		}

		textView.setText(sb.toString());
	}

	/**
	 * Hides the view when either target coordinate is null or 0, or when UserUtil's adjusted
	 * position is still 0, treating 0 as unknown; otherwise the distance comes from
	 * FormatUtil.calcDistance.
	 */
	public static void calcAssignDistanceField(Activity activity, int id,
			Double latitude, Double longitude) {
		TextView textView = (TextView) activity.findViewById(id);

		if (latitude == null || longitude == null || latitude == 0
				|| longitude == 0 || UserUtil.adjustedLatitude == 0
				|| UserUtil.adjustedLongitude == 0) {
			textView.setVisibility(View.GONE);
		} else {
			double distance = FormatUtil.calcDistance(latitude, longitude);

			textView.setText(FormatUtil.formatDistance(distance));
		}
	}

	public static void hideView(View parent, int id) {
		View view = parent.findViewById(id);

		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public static void hideView(Activity activity, int id) {
		View view = activity.findViewById(id);

		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Activity form of the Double distance setter, with the same null check before unboxing.
	 */
	public static void assignDistanceField(Activity parent, int id,
			Double distance) {
		TextView textView = (TextView) parent.findViewById(id);

		if (UserUtil.hasLocated() && distance != null && distance != 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(FormatUtil.formatDistance(distance));
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	public static void assignImageField(Activity parent, int id, String key,
			int size) {
		if (!StringUtils.isBlank(key)) {
			ImageView imageView = (ImageView) parent.findViewById(id);

			AsyncImageLoader.getInstance().loadDrawable(key, imageView, size);
		}
	}

	/**
	 * Starts LoginActivity for LOGIN_REQUEST_CODE, so the caller's onActivityResult receives its
	 * outcome.
	 */
	public static void switch2LoginActivity(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);

		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP finishes any activities above an existing TrendListActivity and
	 * delivers the intent to it through onNewIntent instead of recreating it; if none exists, a
	 * new one starts.
	 */
	public static void returnHome(Activity activity) {
		Intent intent = new Intent(activity, TrendListActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Reads the telephony device id, which needs the READ_PHONE_STATE permission; a device without
	 * telephony can return null.
	 */
	public static String getDeviceId(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId();
	}

	/**
	 * Puts the inflated layout inside a FrameLayout that becomes the content view, so views added
	 * to the frame later draw over the content.
	 */
	public static void setContentWithFrame(Activity activity, int layoutId) {
		FrameLayout frameLayout = new FrameLayout(activity);

		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		activity.getLayoutInflater().inflate(layoutId, frameLayout);

		activity.setContentView(frameLayout);
	}

	/**
	 * Builds the same frame plus a transparent ImageButton pinned bottom-centre over the content.
	 * Frame and button go to Starter only after setContentView, so they are already attached, and
	 * the Starter instance is not kept here.
	 */
	public static void setContentWithFrameWithStart(final Activity activity,
			final Handler handler, int layoutId) {
		FrameLayout frameLayout = new FrameLayout(activity);

		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		activity.getLayoutInflater().inflate(layoutId, frameLayout);

		final ImageButton startBtn = new ImageButton(activity);

		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM 
						| Gravity.CENTER_HORIZONTAL);

		startBtn.setLayoutParams(layoutParam);

		startBtn.setImageResource(R.drawable.start);
		startBtn.setBackgroundColor(Color.TRANSPARENT);

		frameLayout.addView(startBtn);

		activity.setContentView(frameLayout);

		new Starter(activity, handler, frameLayout, startBtn);

	}

	/**
	 * Returns a centred 22sp TextView that reads 还没有评论; the inflated trend_item layout is not part
	 * of the result.
	 */
	public static View createEmptyCommentRowView(Activity activity,
			LayoutInflater inflater) {
		inflater.inflate(R.layout.trend_item, null);

		View rowView = new TextView(activity);

		((TextView) rowView).setText("还没有评论");
		((TextView) rowView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		((TextView) rowView).setGravity(Gravity.CENTER);

		return rowView;
	}

	/**
	 * Opens FullScreenImageActivity with the image key stored under IMAGE_KEY.
	 */
	public static void showFullImage(Activity activity, final String iconKey) {
		Intent intent = new Intent(activity, FullScreenImageActivity.class);

		intent.putExtra(ActivityUtil.IMAGE_KEY, iconKey);

		activity.startActivity(intent);
	}

	/**
	 * Hides the keyboard for the window that holds edit, which needs edit to be attached so its
	 * window token is not null.
	 */
	public static void hideInput(Activity activity, EditText edit) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	/**
	 * Asks the input method to show the keyboard for edit; flag 0 requests a plain, unforced show.
	 */
	public static void showInput(Activity activity, EditText edit) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.showSoftInput(edit, 0);
	}

	/**
	 * Runs hideInput on the handler's thread 100 ms after this call, keeping activity and edit
	 * referenced until then.
	 */
	public static void delayHideInput(final Activity activity, Handler handler,
			final EditText edit) {
		handler.postDelayed(new Runnable() {

			public void run() {
				ActivityUtil.hideInput(activity, edit);
			}

		}, 100);

	}
}
