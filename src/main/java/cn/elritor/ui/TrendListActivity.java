package cn.elritor.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.elritor.GuidePagerAdapter;
import cn.elritor.ListTabClickListener;
import cn.elritor.R;
import cn.elritor.TextUnderlineTab;
import cn.elritor.dialog.NotificationDialogFragment;
import cn.elritor.dialog.TrendFilterDialogFragment;
import cn.elritor.dialog.TrendMapSettingDialogFragment;
import cn.elritor.jinterface.GetCoordinate;
import cn.elritor.jinterface.GetNotification;
import cn.elritor.jinterface.GetTrends;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.UpdateLoc;
import cn.elritor.listadapter.TrendAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.MapUtil;
import cn.elritor.util.ScreenUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.TrendUtil;
import cn.elritor.util.UserUtil;
import cn.elritor.widget.PullToRefreshListView;
import cn.elritor.widget.PullToRefreshListView.OnRefreshListener;

import com.baidu.mapapi.BMapManager;

/**
 * The launcher and home screen. It runs the app's start (screen size, saved user state, device id,
 * map manager, the location fix, the notification check, the guide of the first start) and shows
 * the trend feed in four tabs, each loaded on its first selection.
 */
public class TrendListActivity extends FragmentActivity implements ListTabClickListener {
	private static final int TAB_COUNT = 4;
	/** The GetTrends type of each tab: newest 1, hottest 0, focus 2 (followed users), my 3. */
	private static final int[] TAB_TYPES = { 1, 0, 2, 3 };

	private Handler handler = new Handler();
	private TextUnderlineTab listTab;
	private PullToRefreshListView[] listviews = new PullToRefreshListView[TAB_COUNT];
	private GetTrends[] getTrends = new GetTrends[TAB_COUNT];
	private TrendAdapter[] adapters = new TrendAdapter[TAB_COUNT];
	private View guide;
	private LocationManager locationManager;

	/** Takes the first fix that arrives when the device had none at the start. */
	private LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// The listener removes itself first, so only the first fix is sent. Removing the
			// listener stops it on every provider it was registered with.
			locationManager.removeUpdates(this);
			sendLocation(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScreenUtil.init(this);
		// UserUtil and the device id are set here, before the first request below is started.
		UserUtil.init(this);
		UserUtil.deviceId = ActivityUtil.getDeviceId(this);
		MapUtil.baiduMapMan = new BMapManager(getApplication());
		// locate assigns locationManager, which onDestroy relies on.
		locate();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.setContentWithFrameWithStart(this, handler, R.layout.trend_list);

		listTab = new TextUnderlineTab(TAB_COUNT, this);
		int[] layoutIds = { R.id.newest_layout, R.id.hottest_layout, R.id.focus_layout, R.id.my_layout };
		int[] buttonIds = { R.id.newest_btn, R.id.hottest_btn, R.id.focus_btn, R.id.my_btn };
		ViewGroup container = (ViewGroup) findViewById(R.id.trend_lists_container);
		for (int i = 0; i < TAB_COUNT; i++) {
			listTab.layouts[i] = (LinearLayout) findViewById(layoutIds[i]);
			listTab.buttons[i] = (Button) findViewById(buttonIds[i]);
			listviews[i] = (PullToRefreshListView) getLayoutInflater().inflate(R.layout.pull2refresh_listivew,
					container, false);
			container.addView(listviews[i]);
			listTab.views[i] = listviews[i];
		}
		listTab.initTabs();
		// Only the selected tab is built and loaded now; onClickTab builds the others on their
		// first selection.
		initList(listTab.selection);
		refreshList(listTab.selection);

		findViewById(R.id.topic_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(TrendListActivity.this, TopicListActivity.class));
			}
		});
		findViewById(R.id.filter_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TrendFilterDialogFragment.showDialog(TrendListActivity.this);
			}
		});
		findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TrendMapSettingDialogFragment.newInstance(TrendListActivity.this).show(
						getSupportFragmentManager(), "dialog");
			}
		});
		initCreateTrendBtn(R.id.i_wish_btn, TrendUtil.WISH_COMMENT_TYPE, ActivityUtil.CREATE_WISH_REQUEST_CODE);
		initCreateTrendBtn(R.id.i_express_btn, TrendUtil.I_EXPRESS_TYPE, ActivityUtil.CREATE_TREND_REQUEST_CODE);

		checkNotification();
		// The guide shows on every start until quitGuide stores guideShown.
		if (!getPreferences(MODE_PRIVATE).getBoolean("guideShown", false))
			showGuide();
	}

	/** The screens above are finished by returnHome (CLEAR_TOP | SINGLE_TOP); this one stays as it is. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This keeps getIntent returning the newest intent.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// This stops the listener if it is still waiting for a first fix. It does nothing when the
		// listener was never registered or has already removed itself.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	/**
	 * A new wish or i-express post (RESULT_OK) and a trend deleted on its detail screen reload the
	 * shown tab.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// && binds tighter than ||, so this reads as (a wish or post created with RESULT_OK) or
		// (an opened trend that came back deleted).
		if ((requestCode == ActivityUtil.CREATE_WISH_REQUEST_CODE
				|| requestCode == ActivityUtil.CREATE_TREND_REQUEST_CODE) && resultCode == RESULT_OK
				|| requestCode == ActivityUtil.OPEN_TREND_REQUEST_CODE
				&& resultCode == ActivityUtil.DELETE_TREND_RESULT_CODE) {
			// Only the shown tab reloads; the other tabs keep their lists until they are
			// refreshed.
			refreshCurrentList();
		}
	}

	private void initCreateTrendBtn(int id, final int commentType, final int requestCode) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TrendListActivity.this, CreateTrendActivity.class);
				intent.putExtra(ActivityUtil.COMMENT_TYPE_INTENT_KEY, commentType);
				startActivityForResult(intent, requestCode);
			}
		});
	}

	private void initList(final int index) {
		// Each tab has its own request and adapter. The final index is captured by the
		// pull-to-refresh listener below.
		getTrends[index] = new GetTrends();
		getTrends[index].type = TAB_TYPES[index];
		// The adapter starts with loading true, so the loading row shows until the first page
		// arrives.
		adapters[index] = new TrendAdapter(getTrends[index], this, true, listviews[index]);
		listviews[index].setAdapter(adapters[index]);
		listviews[index].setOnItemClickListener(adapters[index]);
		listviews[index].setOnScrollListener(adapters[index]);
		listviews[index].setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				refreshList(index);
			}
		});
	}

	/**
	 * Reloads tab index from its first page with the filter in UserUtil. GetTrends appends what it
	 * parses, and loading more advances its page and cursor, so all three start over here.
	 */
	private void refreshList(int index) {
		GetTrends trends = getTrends[index];
		trends.trendType = UserUtil.trendType;
		trends.sex = UserUtil.trendSex;
		trends.radius = UserUtil.trendRadius;
		trends.duration = UserUtil.trendDuration;
		listviews[index].prepareForRefresh();
		// The list is null before the first load.
		if (trends.trends != null)
			trends.trends.clear();
		// Page 1 and a null timestamp make the request start from the newest trends.
		trends.pageNumber = 1;
		trends.timestamp = null;
		// Loading is set and shown before the request, so the adapter does not start its own load
		// meanwhile.
		adapters[index].loading = true;
		adapters[index].notifyDataSetChanged();
		JInterfaceUtil.runInterfaceInNewThread(this, trends, handler, adapters[index].afterFinishLoadingRunnable);
	}

	public void refreshCurrentList() {
		refreshList(listTab.selection);
	}

	@Override
	public void onClickTab(int newSelection, int lastSelection) {
		// A null adapter means the tab was never opened. It is built and loaded once, and later
		// clicks keep its list.
		if (adapters[newSelection] == null) {
			initList(newSelection);
			refreshList(newSelection);
		}
	}

	/**
	 * The device's position: its last known fix, or else the first fix that any enabled provider
	 * gives. Without one the app goes on, and screens that need it say that it is still locating.
	 */
	private void locate() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The GPS fix is preferred, and the network fix is the fallback.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			sendLocation(location);
		} else {
			// Every enabled provider is asked with no minimum time or distance, and the listener
			// keeps only the first fix. With no provider enabled, no fix arrives in this run.
			for (String provider : locationManager.getProviders(true))
				locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
		}
	}

	/**
	 * The server turns the device's fix into the map's coordinates (GetCoordinate); those are kept
	 * in UserUtil, which every later request sends, and reported as the user's place (UpdateLoc).
	 */
	private void sendLocation(final Location location) {
		// Both requests run one after the other on this thread. UpdateLoc is sent only when
		// GetCoordinate succeeded, and it sends the adjusted coordinates.
		new Thread() {
			@Override
			public void run() {
				GetCoordinate getCoordinate = new GetCoordinate();
				getCoordinate.latitude = location.getLatitude();
				getCoordinate.longitude = location.getLongitude();
				if (!JInterfaceUtil.runInterface(TrendListActivity.this, getCoordinate))
					return;
				// The coordinates are stored before UpdateLoc, so later requests have them even if
				// UpdateLoc fails.
				UserUtil.adjustedLatitude = getCoordinate.adjustedLatitude;
				UserUtil.adjustedLongitude = getCoordinate.adjustedLongitude;
				UpdateLoc updateLoc = new UpdateLoc();
				updateLoc.latitude = getCoordinate.adjustedLatitude;
				updateLoc.longitude = getCoordinate.adjustedLongitude;
				JInterfaceUtil.runInterface(TrendListActivity.this, updateLoc);
			}
		}.start();
	}

	/** Shows the server's notification, when it has any content. */
	private void checkNotification() {
		final GetNotification getNotification = new GetNotification();
		JInterfaceUtil.runInterfaceInNewThread(this, getNotification, handler, new Runnable() {
			public void run() {
				// A blank or null notification shows no dialog.
				if (StringUtils.isNotBlank(getNotification.content))
					NotificationDialogFragment.showDialog(TrendListActivity.this, getNotification);
			}
		});
	}

	/** The guide of the first start, laid over the home screen. */
	private void showGuide() {
		guide = getLayoutInflater().inflate(R.layout.guide, null);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		pager.setAdapter(new GuidePagerAdapter(this, pager));
		// The guide is added full-screen over the existing content; quitGuide removes it from its
		// parent again.
		addContentView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Closes the guide (its last page was tapped) and remembers that it was shown. */
	public void quitGuide() {
		((ViewGroup) guide.getParent()).removeView(guide);
		// After this, onCreate no longer shows the guide.
		getPreferences(MODE_PRIVATE).edit().putBoolean("guideShown", true).commit();
	}
}
