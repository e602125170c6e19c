/*
 * Shows one user's trends as markers on a Baidu map and steps through them one at a time, with a
 * floating bubble that holds the current trend's content, time and distance. loadTrends fetches
 * the trends on a worker thread. On success it builds the marker overlay and shows the trend at
 * the end of the list. The navigation buttons, the play loop and marker taps each move
 * currentIndex and call showItem, which recentres the map and refills the bubble. Settings chosen
 * in the dialog are written to UserUtil and start a fresh load.
 */
package cn.elritor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.elritor.R;
import cn.elritor.jinterface.GetTrends;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.MapUtil;
import cn.elritor.util.ScreenUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.TrendUtil;
import cn.elritor.util.UserUtil;
import cn.elritor.widget.ToggleButtonGroupTableLayout;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrendMapActivity extends MapActivity {
	private MapView mMapView;
	private MapController mMapController;
	/**
	 * Marker items, filled by OverItemT in the same order as getTrends.trends. onTap relies on
	 * index i naming the same trend in both lists, which is why loadTrends clears this list before
	 * each reload.
	 */
	public List<OverlayItem> geoList = new ArrayList<OverlayItem>();
	public Handler handler = new Handler();
	boolean playing = false;
	/**
	 * Index into getTrends.trends of the trend shown in the bubble. Playback walks it down from
	 * size-1 to 0. next stops playing on reaching 0, and prev and first move it back up.
	 */
	int currentIndex = 0;
	private View playBtn;
	private GetTrends getTrends;
	/**
	 * Created lazily by showItem and added to frame. onTap sets it back to null so the next
	 * showItem inflates and adds a fresh one.
	 */
	private LinearLayout itemLayout = null;
	public FrameLayout frame;
	private ToggleButtonGroupTableLayout trendTypeRg;

	// 要显示的用户的id
	long userId;
	String userIcon, username;
	Integer userSex;
	TrendItem fromTrendItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trend_map);
		Intent intent = getIntent();
		fromTrendItem = TrendUtil.loadTrendItemFromIntent(intent);
		userId = fromTrendItem.userId;
		userIcon = fromTrendItem.userIcon;
		userSex = fromTrendItem.sex;
		username = fromTrendItem.nickname;

		// A -1 user id closes the activity before the map or the request is set up, so later
		// methods are only reached with mMapView and getTrends in place.
		if (userId == -1) {
			finish();
		} else {
			frame = (FrameLayout) findViewById(R.id.frame);
			initMapActivity(MapUtil.baiduMapMan);
			mMapView = (MapView) findViewById(R.id.mapview);
			mMapView.setBuiltInZoomControls(false);
			mMapController = mMapView.getController();
			mMapController.setZoom(13);

			getTrends = new GetTrends();
			// Type, page size and user are set once here. trendType and withImage are refilled
			// from the current settings by every loadTrends call.
			getTrends.type = 9;
			getTrends.pageSize = 100;
			getTrends.userId = userId;

			loadTrends();

			View nextBtn = findViewById(R.id.next_btn);
			nextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					next();
				}
			});

			View lastBtn = findViewById(R.id.last_btn);
			lastBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					last();
				}
			});

			View prevBtn = findViewById(R.id.prev_btn);
			prevBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					prev();
				}
			});

			View firstBtn = findViewById(R.id.first_btn);
			firstBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					first();
				}
			});

			playBtn = findViewById(R.id.play_btn);
			playBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPlaying(!playing);
				}
			});

			View settingBtn = findViewById(R.id.setting_btn);
			settingBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is built by onCreateDialog on the first call and reused by later
					// showDialog calls, so its controls keep whatever the user last picked.
					showDialog(DIALOG_SETTING_ID);
				}
			});

			ActivityUtil.assignUserImageField(this, R.id.image, userIcon, userSex, 1);
			ActivityUtil.assignStringField(this, R.id.username_text, username);
		}
	}

	public void loadTrends() {
		final ProgressDialog pd = ProgressDialog.show(this, "", "正在奋力加载动态信息...");
		if (getTrends.trends != null && getTrends.trends.size() > 0) {
			getTrends.trends.clear();
		}
		// 旧的标记点与新加载的动态不再对应
		geoList.clear();
		// Each successful load adds a new OverItemT, so without this clear the markers from
		// earlier loads would stay stacked on the map.
		mMapView.getOverlays().clear();
		getTrends.trendType = UserUtil.trendMapType;
		getTrends.withImage = UserUtil.trendMapWithImage ? 1 : 0;
		JInterfaceUtil.runInterfaceInNewThread(this, getTrends, handler, new JInterfaceListener() {
			public void onSuccess() {
				if (getTrends.trends != null && getTrends.trends.size() != 0) {
					// Shows the last trend in the list first, and next() then counts down toward
					// index 0. For example, 5 trends give currentIndex 4. An empty result adds no
					// overlay and shows nothing.
					currentIndex = getTrends.trends.size() - 1;
					// 载入标什么图标
					Drawable marker = getResources().getDrawable(R.drawable.map_point);
					// OverItemT reads getTrends.trends in its constructor, so it must be built
					// only after the list has been filled.
					mMapView.getOverlays().add(new OverItemT(marker, TrendMapActivity.this));
					mMapView.invalidate();
					showItem();
				}
			}

			public void onFail() {

			}

			public void onError(int err) {

			}
		}, pd);
	}

	/**
	 * Posts playRunnable only when playing changes from false to true, and a pause takes back the
	 * step already queued, so playing again soon after does not run a second chain at double rate.
	 */
	public void setPlaying(boolean playing) {
		if (this.playing != playing) {
			this.playing = playing;
			if (playing) {
				playBtn.setBackgroundResource(R.drawable.pause);
				handler.post(playRunnable);
			} else {
				handler.removeCallbacks(playRunnable);
				playBtn.setBackgroundResource(R.drawable.play);
			}
		}
	}

	/**
	 * Reschedules itself only while playing is true. Clearing the flag through setPlaying ends the
	 * loop at once.
	 */
	Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			if (playing) {
				next();
				handler.postDelayed(playRunnable, UserUtil.trendMapPlayDuration);
			}
		}
	};

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onPause() {
		// Stopping playback here removes the queued step, so next() does not keep firing while the
		// activity is hidden.
		setPlaying(false);
		if (MapUtil.baiduMapMan != null)
			MapUtil.baiduMapMan.stop();

		super.onPause();
	}

	@Override
	protected void onResume() {
		if (MapUtil.baiduMapMan != null)
			MapUtil.baiduMapMan.start();

		super.onResume();
	}

	/**
	 * Hides the bubble, moves the map to the current trend, refills every field, and makes the
	 * bubble visible again 500 ms later. adjustLayoutAndBackground pins the bubble relative to the
	 * screen centre, which is where animateTo brings the trend's point.
	 */
	public void showItem() {
		if (itemLayout == null) {
			itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.trend_map_item_v, null);
			adjustLayoutAndBackground();
			frame.addView(itemLayout);
		}
		itemLayout.setVisibility(View.GONE);
		TrendItem item = getTrends.trends.get(currentIndex);
		if (item != null) {
			changeItemBackground();

			// The map takes integer microdegrees. For example, latitude 39.915 becomes 39915000.
			GeoPoint geoPoint = new GeoPoint((int) (item.latitude * 1E6), (int) (item.longitude * 1E6));
			mMapController.animateTo(geoPoint);
			ActivityUtil.assignStringFieldWithEmotion(itemLayout, R.id.content_text, item.content);
			ActivityUtil.assignClickableImageFieldOrHide(itemLayout, R.id.image, item.icon, 2, this);
			TextView targetText = (TextView) itemLayout.findViewById(R.id.target_text);
			{
				// 调用Trend,因为可能是Movie Restaurant iWish iExpress
				if (StringUtils.isNotBlank(item.name) && TrendUtil.isTargetClickable(item.type)) {
					// The underline marks the name as a link to its target.
					Spanned charSequence = Html.fromHtml("<u>" + item.name + "</u>");
					targetText.setText(charSequence);
					targetText.setVisibility(View.VISIBLE);
					targetText.setOnClickListener(TrendUtil.createTrendNameOnClickListener(this, item));
				} else
					targetText.setVisibility(View.GONE);
			}
			ActivityUtil.assignDateTimeField(itemLayout, R.id.time_text, item.createTime);
			ActivityUtil.assignDistanceField(itemLayout, R.id.distance_text, item.distance);

			// Hours 7 through 17 get the day icon, and hours 6 and 18 count as night. A null time
			// leaves the icon as the previous item set it.
			if (item.createTime != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(item.createTime);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				if (hour < 18 && hour > 6)
					ActivityUtil.assignImage2Resource(itemLayout, R.id.time_image, R.drawable.day);
				else
					ActivityUtil.assignImage2Resource(itemLayout, R.id.time_image, R.drawable.night);
			}

			mMapView.invalidate();
			handler.postDelayed(new Runnable() {
				public void run() {
					itemLayout.setVisibility(View.VISIBLE);
				}
			}, 500);
		}
	}

	/**
	 * The bubble is 45% of the screen width. Its bottom edge sits at the vertical centre, and its
	 * right edge sits 28 scaled pixels right of the horizontal centre. For example, width 480 and
	 * scale 1.5 give width 216 and right margin 240 - 42 = 198.
	 */
	public void adjustLayoutAndBackground() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (ScreenUtil.widthPixels * 0.45),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		lp.setMargins(0, 0, (int) (ScreenUtil.widthPixels / 2 - 28 * ScreenUtil.scale), ScreenUtil.heightPixels / 2);
		itemLayout.setLayoutParams(lp);
	}

	public void changeItemBackground() {

		// Counts steps from the starting item, so the first item shown is red and the colours
		// repeat every six. For example, 10 trends at index 2 give 7 % 6 = 1, which is orange. The
		// result is never negative because currentIndex stays within 0 and size-1.
		int colorIndex = (getTrends.trends.size() - 1 - currentIndex) % 6;
		switch (colorIndex) {
		case 0:
			itemLayout.setBackgroundResource(R.drawable.trend_map_item_back_red);
			break;
		case 1:
			itemLayout.setBackgroundResource(R.drawable.trend_map_item_back_orange);
			break;
		case 2:
			itemLayout.setBackgroundResource(R.drawable.trend_map_item_back_yellow);
			break;
		case 3:
			itemLayout.setBackgroundResource(R.drawable.trend_map_item_back_green);
			break;
		case 4:
			itemLayout.setBackgroundResource(R.drawable.trend_map_item_back_blue);
			break;
		case 5:
			itemLayout.setBackgroundResource(R.drawable.trend_map_item_back_purple);
			break;
		}
	}

	/**
	 * Jumps to index 0, the end point of playback, and stops playing. Like the other navigation
	 * methods, it needs at least two trends.
	 */
	public void last() {
		if (getTrends.trends != null && getTrends.trends.size() > 1) {
			currentIndex = 0;
			setPlaying(false);
			showItem();
		}
	}

	/**
	 * Steps one toward index 0, and reaching 0 ends playback instead of wrapping. Since
	 * currentIndex is above 0, the modulo never wraps: with 5 trends, index 3 becomes (3 + 4) % 5
	 * = 2.
	 */
	public void next() {
		if (getTrends.trends != null && getTrends.trends.size() > 1) {
			if (currentIndex <= 0) {
				setPlaying(false);
			} else {
				currentIndex = (currentIndex + getTrends.trends.size() - 1) % getTrends.trends.size();
				showItem();
			}
		}
	}

	/**
	 * Steps one back toward size-1 and stops there. The guard keeps the modulo from wrapping, so
	 * with 5 trends index 2 becomes 3, while index 4 stays put.
	 */
	public void prev() {
		if (getTrends.trends != null && getTrends.trends.size() > 1 && currentIndex < getTrends.trends.size() - 1) {
			currentIndex = (currentIndex + 1) % getTrends.trends.size();
			showItem();
		}
	}

	/**
	 * Returns to the starting index size-1 without changing the playing state.
	 */
	public void first() {
		if (getTrends.trends != null && getTrends.trends.size() > 1 && currentIndex < getTrends.trends.size() - 1) {
			currentIndex = getTrends.trends.size() - 1;
			showItem();
		}
	}

	static final int DIALOG_SETTING_ID = 0;

	/**
	 * The controls are preset from the current UserUtil values. Any id other than
	 * DIALOG_SETTING_ID returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SETTING_ID:
			final View layout = getLayoutInflater().inflate(R.layout.trend_map_setting_dialog, null);
			// Kept in a field because getType and setType read the group from here rather than
			// from the layout.
			trendTypeRg = (ToggleButtonGroupTableLayout) layout.findViewById(R.id.trend_type_rg);

			setPlayDuration(layout);
			setWithImage(layout);
			setType();

			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
					android.R.style.Theme_Black));
			builder.setView(layout);
			dialog = builder.create();
			final CheckBox saveCb = (CheckBox) layout.findViewById(R.id.save_checkbox);
			saveCb.setChecked(UserUtil.trendMapSaveSetting);
			final Dialog finalDialog = dialog;
			View okBtn = layout.findViewById(R.id.ok_btn);
			okBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Writes all four settings to UserUtil before reloading. When saving is
					// unchecked, the stored setting is cleared, but the new values still sit in
					// UserUtil and apply to this load.
					UserUtil.trendMapPlayDuration = getPlayDuration(layout);
					UserUtil.trendMapType = getType();
					UserUtil.trendMapWithImage = getWithImage(layout);
					UserUtil.trendMapSaveSetting = saveCb.isChecked();
					if (UserUtil.trendMapSaveSetting)
						UserUtil.saveTrendMapSetting();
					else
						UserUtil.clearTrendMapSetting();
					loadTrends();
					finalDialog.dismiss();
				}
			});
			View cancelBtn = layout.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finalDialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Maps the checked button to milliseconds: the one button gives 1500 and the five button gives
	 * 5000. Anything else, including the three button or no selection, gives 3000. setPlayDuration
	 * reverses this for those three values.
	 */
	int getPlayDuration(View dialogLayout) {
		RadioGroup playDurationRg = (RadioGroup) dialogLayout.findViewById(R.id.play_duration_rg);
		int checkedId = playDurationRg.getCheckedRadioButtonId();
		int duration = 3000;
		switch (checkedId) {
		case R.id.play_duration_one_rb:
			duration = 1500;
			break;
		case R.id.play_duration_five_rb:
			duration = 5000;
			break;
		}
		return duration;
	}

	void setPlayDuration(View dialogLayout) {
		RadioGroup playDurationRg = (RadioGroup) dialogLayout.findViewById(R.id.play_duration_rg);
		int playDuration = UserUtil.trendMapPlayDuration;
		switch (playDuration) {
		case 1500:
			playDurationRg.check(R.id.play_duration_one_rb);
			break;
		case 5000:
			playDurationRg.check(R.id.play_duration_five_rb);
			break;
		default:
			playDurationRg.check(R.id.play_duration_three_rb);
			break;
		}
	}

	/**
	 * Returns true only when image_has_rb is checked. loadTrends sends the result as 1 or 0.
	 */
	boolean getWithImage(View dialogLayout) {
		RadioGroup imageRg = (RadioGroup) dialogLayout.findViewById(R.id.image_rg);
		int checkedId = imageRg.getCheckedRadioButtonId();
		return (checkedId == R.id.image_has_rb);
	}

	void setWithImage(View dialogLayout) {
		RadioGroup imageRg = (RadioGroup) dialogLayout.findViewById(R.id.image_rg);
		if (UserUtil.trendMapWithImage)
			imageRg.check(R.id.image_has_rb);
		else
			imageRg.check(R.id.image_all_rb);
	}

	/**
	 * Returns 0 for the all button or no selection, and 1 to 4 for the restaurant, movie, iwish
	 * and iexpress buttons. In setType, values outside 0 to 4 leave the group unchanged.
	 */
	int getType() {
		int checkedId = trendTypeRg.getCheckedRadioButtonId();
		int type = 0;
		switch (checkedId) {
		case R.id.trend_type_restaurant_rb:
			type = 1;
			break;
		case R.id.trend_type_movie_rb:
			type = 2;
			break;
		case R.id.trend_type_iwish_rb:
			type = 3;
			break;
		case R.id.trend_type_iexpress_rb:
			type = 4;
			break;
		}
		return type;
	}

	void setType() {
		int type = UserUtil.trendMapType;
		switch (type) {
		case 0:
			trendTypeRg.check(R.id.trend_type_all_rb);
			break;
		case 1:
			trendTypeRg.check(R.id.trend_type_restaurant_rb);
			break;
		case 2:
			trendTypeRg.check(R.id.trend_type_movie_rb);
			break;
		case 3:
			trendTypeRg.check(R.id.trend_type_iwish_rb);
			break;
		case 4:
			trendTypeRg.check(R.id.trend_type_iexpress_rb);
			break;
		}
	}

	/**
	 * Draws one marker per trend, with the marker's bottom centre on the point. createItem and
	 * size both read geoList, so the constructor has to fill it before populate runs.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private Context mContext;

		public OverItemT(Drawable marker, Context context) {
			super(boundCenterBottom(marker));
			mContext = context;
			for (int i = 0; i < getTrends.trends.size(); i++) {
				TrendItem item = getTrends.trends.get(i);
				GeoPoint geoPoint = new GeoPoint((int) (item.latitude * 1E6), (int) (item.longitude * 1E6));
				geoList.add(new OverlayItem(geoPoint, item.name, item.content));
			}
			// 这个很重要,不能少
			this.populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return geoList.get(i);
		}

		@Override
		public int size() {
			return geoList.size();
		}

		@Override
		protected boolean onTap(int i) {
			// The tapped index equals the trend index because geoList mirrors getTrends.trends.
			// The old bubble is removed so that showItem inflates a new one and adds it to frame.
			currentIndex = i;
			if (itemLayout != null) {
				frame.removeView(itemLayout);
				itemLayout = null;
			}
			showItem();
			return true;
		}
	}
}
