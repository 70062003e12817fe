/*
 * Runs the home screen: it restores the saved city or waits for a first location fix, then loads
 * the ad images and per-type venue counts for that city and shows them in a list headed by an
 * auto-sliding image flow. Location comes from the AMap provider through requestLocation and
 * onLocationChanged, which writes the fix into the shared app object and the city store. Server
 * lookups for the nearest city, nearest mall and venue counts go through RequestTask with callback
 * objects held in fields, and the parse methods fill mCityInfo, mMallInfo and mVenueCounts from
 * returned XML. Wherever the city changes, mCityCode, the app object and CityInfoStore are set
 * together. Listeners, the shake detector and push are wired once on first window focus; onResume,
 * onStop and onDestroy then register, reset and release them.
 */
package com.melridex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.android.pushservice.PushManager;
import com.melridex.Melridex;
import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.home.AdsManager;
import com.melridex.home.ShakeDetector;
import com.melridex.layout.CircleFlowIndicator;
import com.melridex.layout.IconAdapter;
import com.melridex.layout.ImageAdapter;
import com.melridex.layout.MenuAdapter;
import com.melridex.layout.MenuHorizontalScrollView;
import com.melridex.layout.ProgressDialog;
import com.melridex.layout.ProgressDialogHelper;
import com.melridex.layout.ViewFlow;
import com.melridex.layout2.AdsCallback;
import com.melridex.layout2.DensityOffsetCalculator;
import com.melridex.layout2.Refreshable;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.RequestTask;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.ShapeInfo;
import com.melridex.model.LabelInfo;
import com.melridex.model.LocationInfo;
import com.melridex.publicf.AppUtils;
import com.melridex.push.MetaDataReader;
import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.ShareResponse;
import com.melridex.sns.sina.sdk.TokenStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainActivity extends MBSActivity implements
		AMapLocationListener, AdsCallback, Refreshable {
	TextView mStatusText = null;
	View mLoadingPanel = null;
	MelridexApp mApp = null;
	ProgressBar mLoadingBar = null;
	/**
	 * Latest fix from onLocationChanged; switchToNearestCity reads its coordinates, so it must be
	 * set before that call.
	 */
	AMapLocation mLocation = null;
	private LocationManagerProxy mLocationManager = null;

	/**
	 * Each request method builds a new RequestTask around one of these shared callback objects, so
	 * all requests of one kind report to the same instance.
	 */
	private MainLocationFailCallback mNearestMallCallback = new MainLocationFailCallback(
			this);
	MainLocationCallback mNearestCityCallback = new MainLocationCallback(this);
	private MainPoiCallback mVenueCountCallback = new MainPoiCallback(this);
	LocationInfo mMallInfo = null;
	LabelInfo mCityInfo = null;

	boolean mNeedRefresh = false;
	public ArrayList mBannerIcons = null;

	public AdsManager mVenueLoader = null;
	private ImageAdapter mBannerAdapter = null;
	private CircleFlowIndicator mIndicator = null;
	/**
	 * Stays true until a city is known, either restored from the store or chosen through
	 * switchToNearestCity.
	 */
	boolean mFirstLaunch = true;
	boolean mBackPressed = false;

	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * Placeholder only; onCreate replaces it with the real display density before any size is
	 * computed from it.
	 */
	private float mDensity = 1.5f;

	/**
	 * Static, so the token loaded on first focus outlives this instance and is reachable without a
	 * reference to it.
	 */
	public static AccessToken mShareHelper = null;

	/**
	 * Reads the private resource id of the status bar height by reflection on the platform's
	 * internal dimension class, then turns it into pixels for this context. Any failure along the
	 * way, such as a missing class or field, is printed and leaves the result at 0.
	 */
	private static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			result = context.getResources().getDimensionPixelSize(x);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	void showSwitchCityDialog(Context context, String cityName) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("切换到离您最近的城市" + cityName + "吗?")
				.setPositiveButton("取消", new CancelDialogListener(this))
				.setNeutralButton("切换", new ConfirmCityChangeListener(this))
				.show();
	}

	/**
	 * Besides showing the dialog, it stores the int 2 under the key Melridex.prefsName in the
	 * private preferences file of the same name; commit writes it synchronously.
	 */
	void showDownloadDialog(String city) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("下载提示");
		builder.setMessage("点击下载当前城市的离线地图！");
		builder.setNegativeButton("取消", new DismissDialogListener(this));
		builder.setPositiveButton("下载", new DownloadCityClickListener(this, city));
		builder.show();
		SharedPreferences.Editor editor = getApplicationContext()
				.getSharedPreferences(Melridex.prefsName,
						Context.MODE_PRIVATE).edit();
		editor.putInt(Melridex.prefsName, 2);
		editor.commit();
	}

	/**
	 * The relative URL is built only when both coordinates are given, otherwise load receives
	 * null. The cache is off so each call asks the server again.
	 */
	final boolean requestNearestMall(String latitude, String longitude) {
		RequestTask conn = new RequestTask(this.mNearestMallCallback);
		String url = null;
		if (latitude != null && longitude != null) {
			url = "getnearestvenue?lat=" + latitude + "&lng=" + longitude;
		}
		conn.setRequestKey("NearestMall");
		conn.setUseLocalCache(false);
		conn.load(url);
		return true;
	}

	/**
	 * Same shape as requestNearestMall, with its own request key and the nearest-city callback.
	 */
	final boolean requestNearestCity(String latitude, String longitude) {
		RequestTask conn = new RequestTask(this.mNearestCityCallback);
		String url = null;
		if (latitude != null && longitude != null) {
			url = "getcity?lat=" + latitude + "&lng=" + longitude;
		}
		conn.setRequestKey("NearestCity");
		conn.setUseLocalCache(false);
		conn.load(url);
		return true;
	}

	/**
	 * Unlike the location lookups this one may use the local cache, stored under a sub directory
	 * named by the city code so each city's counts are cached apart, with a timeout of 86400.
	 */
	boolean requestVenueCount(String cityCode) {
		RequestTask conn = new RequestTask(this.mVenueCountCallback);
		String url = null;
		if (cityCode != null) {
			url = "venuecount?city=" + cityCode;
		}
		conn.setRequestKey("venuecount");
		conn.setUseLocalCache(true);
		conn.setSubDir(cityCode);
		conn.setCacheTimeout(86400);
		conn.load(url);
		return true;
	}

	/**
	 * Creates the AdsManager lazily on first use and reuses it, so later calls only start a new
	 * load for the given code.
	 */
	void loadVenues(String cityCode) {
		if (this.mVenueLoader == null)
			this.mVenueLoader = new AdsManager(this);
		this.mVenueLoader.loadAds(cityCode);
	}

	// Restarts locating and reloads the ads or the stored city.
	void relocate() {
		this.requestLocation();
		// A loader that exists but has not finished is simply asked again for the current code;
		// the stored city is read only when no city code is known yet.
		if (this.mVenueLoader != null && !this.mVenueLoader.isLoaded()) {
			this.mVenueLoader.loadAds(this.mCityCode);
		} else if (this.mCityCode == null) {
			ShapeInfo city = CityInfoStore.getInstance().getCity(
					this.mApp.getApplicationContext());
			// A stored city with an empty id counts as no city, the same test onCreate uses.
			if (city != null && !city.id.equals("")) {
				mFirstLaunch = false;
				this.mCityLabel = city.name;
				this.mCityCode = city.id;
				this.mApp.setDistrict(mCityLabel);
				this.mApp.setCityName(mCityCode);
				// The store keeps longitude in type and latitude in value, so both strings must
				// parse as doubles or Double.valueOf throws.
				this.mApp.setLongitude(Double.valueOf(city.type));
				this.mApp.setLatitude(Double.valueOf(city.value));
				this.mCityText.setText(this.mCityLabel);
				loadVenues(this.mCityCode);
				requestVenueCount(this.mCityCode);
			}
		}
	}

	/**
	 * Returns true only when the "lbs" provider is enabled. On failure it shows the error text and
	 * view, hides the progress bar and posts message 2 to mStatusHandler after 2000 ms. Needs
	 * mLocationManager and the status views set first.
	 */
	final boolean requestLocation() {
		boolean result = false;
		if (mLocationManager.isProviderEnabled("lbs")) {
		    result = true;
		} else {
		    mStatusText.setText("定位失败,请检查网络!");
		    mLoadingBar.setVisibility(View.GONE);
		    mLocationErrorView.setVisibility(View.VISIBLE);
		    Message msg = new Message();
		    msg.what = 2;
		    if (mStatusHandler != null) {
			mStatusHandler.sendMessageDelayed(msg, 2000);
		    }
		    result = false;
		}
		if (result) {
		    try {
			// Asks for updates at most every 5000 ms or 10 m of movement; onLocationChanged
			// removes them again after the first non-null fix.
			mLocationManager.requestLocationUpdates("lbs", 5000, 10, this);
		    } catch (NullPointerException ex) {
			mStatusText.setText("定位失败,请检查网络!");
		        mLoadingBar.setVisibility(View.GONE);
		        mLocationErrorView.setVisibility(View.VISIBLE);
		        Message msg = new Message();
		        msg.what = 2;
		        if (mStatusHandler != null) {
		            mStatusHandler.sendMessageDelayed(msg, 2000);
		        }

		    }
		}
		return result;
	}

	void hideLoadingPanel() {
		// The listener object receives the animation's end events; the panel itself is only
		// animated here, not hidden.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
		animation.setAnimationListener(new MainActivityAnimationListener(this));
		this.mLoadingPanel.setAnimation(animation);
		this.mLoadingPanel.startAnimation(animation);
	}

	void showLoadingPanel() {
		// Made visible before the animation is attached so the slide-in has something to show.
		this.mLoadingPanel.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
		animation.setAnimationListener(new MapLayoutAnimationListener(this));
		this.mLoadingPanel.setAnimation(animation);
	}

	void switchToNearestCity() {
		// The city fields travel in LabelInfo as filled by parseCityInfo: title is the name,
		// subtitle the code, imageUrl the latitude and linkUrl the longitude (ShapeInfo keeps the
		// latitude in value and the longitude in type). Needs both mCityInfo and mLocation set.
		ShapeInfo city = new ShapeInfo();
		city.name = this.mCityInfo.title;
		city.id = this.mCityInfo.subtitle;
		city.type = this.mCityInfo.linkUrl;
		city.value = this.mCityInfo.imageUrl;
		CityInfoStore.getInstance().city = city;
		CityInfoStore.getInstance().saveCity(this);
		this.mApp.setCityName(this.mCityInfo.subtitle);
		this.mApp.setDistrict(this.mCityInfo.title);
		this.mCityCode = this.mCityInfo.subtitle;
		this.mCityLabel = this.mCityInfo.title;
		this.mCityText.setText(this.mCityLabel);
		// Once the new city is stored, the nearest mall is looked up for the current fix, and ads
		// and counts are loaded for the new code read back from the app object.
		requestNearestMall(String.valueOf(mLocation.getLatitude()),
				String.valueOf(mLocation.getLongitude()));
		loadVenues(this.mApp.getCityName());
		requestVenueCount(this.mApp.getCityName());
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mFirstLaunch = false;
	}

	public final MenuHorizontalScrollView getMenuScrollView() {
		return this.mMenuScrollView;
	}

	/**
	 * Each call copies the list with clone, a shallow copy, so later changes to the caller's list
	 * do not reach the adapter. The first call finds and sets up the flow and indicator; later
	 * calls recycle the old views and reuse them. Nothing happens on a null list.
	 */
	@Override
	public final void onAdsLoaded(ArrayList adImages) {
		if (adImages != null) {
			int size = adImages.size();
			if (this.mViewFlow == null) {
				this.mViewFlow = (ViewFlow) mContentView
						.findViewById(R.id.viewflow);
				this.mBannerAdapter = new ImageAdapter(this, this.mScreenWidth);
				this.mBannerAdapter.setAds((ArrayList) adImages.clone());
				this.mViewFlow.setBufferSize(size);
				this.mViewFlow.useSlowSlideDelay();
				this.mViewFlow.setAdapter(this.mBannerAdapter);
				this.mIndicator = (CircleFlowIndicator) this
						.findViewById(R.id.viewflowindic);
				this.mViewFlow.setListener(this.mIndicator);
				// Selection is the ad count times 1000, for example 4 ads give 4000, a multiple of
				// the count.
				this.mViewFlow.setSelection(size * 1000);
				this.mIndicator.requestLayout();
				this.mViewFlow.startAutoSlide();
			} else {
				this.mViewFlow.recycleViews();
				this.mBannerAdapter.setAds((ArrayList) adImages.clone());
				this.mViewFlow.setBufferSize(size);
				this.mIndicator.requestLayout();
				this.mViewFlow.setSelection(size * 1000);
				this.mViewFlow.startAutoSlide();
			}
		}
	}

	/**
	 * Reads attributes of the root element into mMallInfo. A missing attribute makes getNodeValue
	 * throw, and a non-numeric type, lat, lng or dis makes valueOf throw; both are printed and
	 * give false, but fields set before the failure stay. A null document gives false, while a
	 * null root still gives true without changes.
	 */
	protected final boolean parseMallInfo(Document xmlDoc) {
		boolean result = false;
		try {
			if (xmlDoc != null) {
				Element rootElement = xmlDoc.getDocumentElement();
				if (rootElement != null) {
					if (mMallInfo == null)
						mMallInfo = new LocationInfo();
					Attr nameAttr = rootElement.getAttributeNode("nm");
					mMallInfo.name = nameAttr.getNodeValue();
					Attr idAttr = rootElement.getAttributeNode("spid");
					mMallInfo.id = idAttr.getNodeValue();
					Attr typeAttr = rootElement.getAttributeNode("type");
					mMallInfo.typeId = Integer.valueOf(typeAttr.getNodeValue());
					Attr latAttr = rootElement.getAttributeNode("lat");
					mMallInfo.latitude = Double.valueOf(latAttr.getNodeValue());
					Attr lngAttr = rootElement.getAttributeNode("lng");
					mMallInfo.longitude = Double.valueOf(lngAttr.getNodeValue());
					Attr distanceAttr = rootElement.getAttributeNode("dis");
					mMallInfo.distance = Double.valueOf(distanceAttr
							.getNodeValue());
				}
				result = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public final void refresh() {
		// Each call adds one more LocationTimerTask to the same Timer, first run after 15000 ms
		// and then every 15000 ms.
		this.mConfigManager = NetworkState.getInstance();
		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.scheduleAtFixedRate(new LocationTimerTask(this, (byte) 0), 15000, 15000);
	}

	/**
	 * Same rules as parseMallInfo: a missing name, code, lat or lng attribute leaves the earlier
	 * fields set and returns false.
	 */
	protected final boolean parseCityInfo(Document xmlDoc) {
		boolean result = false;
		try {
			if (xmlDoc != null) {
				Element rootElement = xmlDoc.getDocumentElement();
				if (rootElement != null) {
					if (this.mCityInfo == null)
						this.mCityInfo = new LabelInfo();
					Attr nameAttr = rootElement.getAttributeNode("name");
					this.mCityInfo.title = nameAttr.getNodeValue();
					Attr codeAttr = rootElement.getAttributeNode("code");
					this.mCityInfo.subtitle = codeAttr.getNodeValue();
					Attr latAttr = rootElement.getAttributeNode("lat");
					this.mCityInfo.imageUrl = latAttr.getNodeValue();
					Attr lngAttr = rootElement.getAttributeNode("lng");
					this.mCityInfo.linkUrl = lngAttr.getNodeValue();
				}
				result = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public final void onAdsFailed() {
		if (this.mViewFlow.getBufferSize() != 0) {
			if (this.mViewFlow == null) {
				this.mViewFlow = (ViewFlow) mContentView
						.findViewById(R.id.viewflow);
			} else
				this.mViewFlow.recycleViews();
			if (this.mBannerAdapter == null)
				this.mBannerAdapter = new ImageAdapter(this, this.mScreenWidth);
			this.mViewFlow.setBufferSize(0);
			this.mBannerAdapter.setAds(null);
			if (mViewFlow.getAdapter() == null) {
			    this.mViewFlow.setAdapter(this.mBannerAdapter);
			}
			if (this.mIndicator == null)
				this.mIndicator = (CircleFlowIndicator) this
						.findViewById(R.id.viewflowindic);
			this.mViewFlow.setListener(this.mIndicator);
			this.mViewFlow.setSelection(0);
		}
	}

	/**
	 * Rebuilds mVenueCounts from every venue element as type to count, both kept as strings. The
	 * map is cleared first, so old types do not survive a reload. A repeated type keeps the last
	 * count, and a missing attribute gives an empty string, as DOM getAttribute does.
	 */
	protected final boolean parseVenueCounts(Document xmlDoc) {
		boolean result = false;
		try {
			if (xmlDoc != null) {
				Element rootElement = xmlDoc.getDocumentElement();
				if (rootElement != null) {
					NodeList items = rootElement.getElementsByTagName("venue");
					if (mVenueCounts == null)
						mVenueCounts = new HashMap();
					else {
						mVenueCounts.clear();
					}
					Element temp = null;
					for (int i = 0; i < items.getLength(); i++) {
						temp = (Element) items.item(i);
						mVenueCounts.put(temp.getAttribute("type").toString(),
								temp.getAttribute("count").toString());
					}
				}
				result = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public final void vibrate() {
		// Android reads the pattern as alternating off and on times: wait 500 ms, vibrate 200 ms,
		// wait 500 ms, vibrate 200 ms; repeat -1 plays it once.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share view, if any, gets the result first so it can finish its own flow before the
		// city check below.
		ShareResponse mWeiboResponse = null;
		if (mMenuAdapter != null && mMenuAdapter.weiboHelper != null) {
			mWeiboResponse = mMenuAdapter.weiboHelper.getWeiboView();
		}
		if (null != mWeiboResponse) {
			mWeiboResponse.handleActivityResult(requestCode, resultCode, data);

		}
		// Request codes 0 and 3 may have changed the city in the app object; only code 0 also
		// clears mBackPressed.
		if (requestCode == 0 || requestCode == 3) {
			if (requestCode == 0)
				mBackPressed = false;
			String cityCode = mApp.getCityName();
			// When the app's code differs from the one shown, the label is updated, old counts are
			// cleared and the adapter redrawn so stale numbers vanish before the new count request
			// returns.
			if (!cityCode.equals(mCityCode)) {
				mCityCode = cityCode;
				this.mCityLabel = mApp.getDistrict();
				this.mCityText.setText(this.mCityLabel);
				if (mVenueCounts != null)
					mVenueCounts.clear();
				mVenueAdapter.notifyDataSetChanged();
				requestVenueCount(this.mCityCode);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_menu);
		DisplayMetrics metric = getResources().getDisplayMetrics();
		this.mScreenWidth = metric.widthPixels;
		this.mScreenHeight = metric.heightPixels;
		this.mDensity = metric.density;
		mFirstFocus = true;
		mMenuScrollView = (MenuHorizontalScrollView) findViewById(R.id.menu_scroll_view);
		if (mInflater == null)
			mInflater = LayoutInflater.from(this);
		// The main content is inflated separately and paired with an empty transparent view, and
		// both go to the scroll view as its two panels.
		mContentView = mInflater.inflate(R.layout.main, null);
		View menuItem = new View(this);
		menuItem.setBackgroundColor(0);
		mMenuViews = new View[] { menuItem, mContentView };

		mCityText = (TextView) mContentView.findViewById(R.id.city_text);
		mCityView = mContentView.findViewById(R.id.city_select_panel);
		mLocateButton = (Button) mContentView.findViewById(R.id.locate_button);
		mLocateButton.setOnClickListener(this.mLocateClickListener);
		mLocateButton.setOnTouchListener(AppUtils.touchListener);
		mMenuAdapter = new MenuAdapter(this, 1);
		mMenuList = (ListView) findViewById(R.id.menulist);
		mMenuList.setAdapter(mMenuAdapter);

		mLocateIcon = (ImageView) mContentView
				.findViewById(R.id.locate_item_icon);

		mMenuScrollView.setMenuViews(mMenuViews, new DensityOffsetCalculator(
				this), mMenuList);

		mBannerHeader = LayoutInflater.from(this).inflate(
				R.layout.activity_bannar, null);
		if (mViewFlow == null)
			mViewFlow = (ViewFlow) mBannerHeader.findViewById(R.id.viewflow);
		if (mBannerAdapter == null) {
			mBannerAdapter = new ImageAdapter(this, mScreenWidth);
		}
		mViewFlow.setAdapter(mBannerAdapter);
		mViewFlow.useSlowSlideDelay();
		mViewFlow.setBufferSize(0);
		mBannerAdapter.setAds(null);
		if (mIndicator == null) {
			mIndicator = (CircleFlowIndicator) mBannerHeader
					.findViewById(R.id.viewflowindic);
		}
		mViewFlow.setListener(mIndicator);
		mViewFlow.setSelection(0);

		if (mBannerIcons == null)
			mBannerIcons = new ArrayList();
		mBannerIcons.add(Integer.valueOf(R.drawable.movie));
		mBannerIcons.add(Integer.valueOf(R.drawable.ktv));
		mBannerIcons.add(Integer.valueOf(R.drawable.dinner));
		mBannerIcons.add(Integer.valueOf(R.drawable.game));
		this.mVenueList = (ListView) mContentView
				.findViewById(R.id.venue_list);

		// Sizes four icon rows to fill the screen below the header. Example: 1080 by 1920 px,
		// density 3, status bar 72 px gives head 810, rows (1920 - 810 - 144 - 72) / 4 = 223.5 px,
		// passed on as 223.5 / 3 = 74.5.
		int headHeight = (int) (mScreenWidth * 0.75f);
		float iconHeight = (mScreenHeight - headHeight - 48.0f * mDensity - MainActivity
				.getStatusBarHeight(this)) / 4f;
		mVenueAdapter = new IconAdapter(this, this.mBannerIcons,
				iconHeight / mDensity);
		this.mVenueList.addHeaderView(mBannerHeader);
		this.mVenueList.setAdapter(this.mVenueAdapter);
		this.mApp = (MelridexApp) getApplication();
		boolean isNetReady = AppUtils.checkNetwork(this, this);
		ShapeInfo city = CityInfoStore.getInstance().getCity(
				this.mApp.getApplicationContext());
		// With no stored city the screen waits on a non-cancelable progress dialog, shown only
		// when the network is up; otherwise the stored city is loaded at once.
		if (city == null || city.id.equals("")) {
			if (isNetReady) {
				mProgressDialog = ProgressDialogHelper.showProgressDialog(this,
						null, null, 0, false);
				mProgressDialog.setCancelable(false);
			}
		} else {
			mFirstLaunch = false;
			this.mCityLabel = city.name;
			this.mCityCode = city.id;
			this.mApp.setDistrict(mCityLabel);
			this.mApp.setCityName(mCityCode);
			this.mApp.setLongitude(Double.valueOf(city.type));
			this.mApp.setLatitude(Double.valueOf(city.value));
			this.mCityText.setText(this.mCityLabel);
			loadVenues(this.mCityCode);
			requestVenueCount(this.mCityCode);
		}

		mLoadingPanel = mContentView.findViewById(R.id.loading_panel);
		mLocationErrorView = mContentView.findViewById(R.id.location_error);
		mRetryView = mContentView.findViewById(R.id.retry_btn);
		mStatusText = (TextView) mContentView.findViewById(R.id.activity_status);
		mStatusText.setText("正在定位...");
		mLoadingBar = (ProgressBar) mContentView
				.findViewById(R.id.activity_loading);
		// The location manager and the status views must be set before requestLocation, which uses
		// both; without network no location is requested.
		this.mLocationManager = LocationManagerProxy.getInstance(this);
		if (isNetReady) {
			this.requestLocation();
		}
	}

	@Override
	protected void onDestroy() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
			mLocationManager.destory();
		}
		mLocationManager = null;
		if (mSyncTask != null) {
			mSyncTask.unregister();
		}
		CityInfoStore.getInstance().saveCity(this);
		super.onDestroy();
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open side menu; otherwise exit needs a second press within 2000 ms.
		// Example: with mLastBackTime 10000, a press at 11500 is 1500 ms later and finishes, while
		// a press at 12500 only shows the toast again and records the new time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (MenuHorizontalScrollView.opened) {
				mMenuScrollView.restoreScroll();
			} else if (System.currentTimeMillis() - mLastBackTime > 2000) {
				Toast.makeText(this, "再按一次退出点道", Toast.LENGTH_SHORT)
						.show();
				mLastBackTime = System.currentTimeMillis();
			} else {
				this.disableTransition();
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.mMenuScrollView.restoreScroll();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Back and menu are always consumed here; only other keys reach the superclass.
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
		// 不使用该回调
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			mLocation = location;
			if (mLocation != null) {
				MelridexApp app = (MelridexApp) MainActivity.this
						.getApplication();
				app.setLatitude(mLocation.getLatitude());
				app.setLongitude(mLocation.getLongitude());
				if (CityInfoStore.getInstance().getCity(
						app.getApplicationContext()) != null) {
					CityInfoStore.getInstance()
							.getCity(app.getApplicationContext()).type = String
							.valueOf(mLocation.getLongitude());
					CityInfoStore.getInstance()
							.getCity(app.getApplicationContext()).value = String
							.valueOf(mLocation.getLatitude());
				}
				app.setCityCode(mLocation.getExtras().getString("desc"));
			}
			Message msg = new Message();
			msg.what = 1;
			if (mStatusHandler != null) {
				mStatusHandler.sendMessage(msg);
			}
			mLocationManager.removeUpdates(this);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mFirstFocus stays true from onCreate until the first window focus creates mSyncTask, so
		// this skip keeps the first resume from using a null detector.
		if (!mFirstFocus) {
			mSyncTask.register();
			this.loadVenues(this.mCityCode);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	protected void onStop() {
		// Stops sliding and empties the flow the same way onAdsFailed does, so onResume starts
		// again from a fresh ad load.
		super.onStop();
		if (this.mSyncTask != null)
			this.mSyncTask.unregister();
		if (this.mViewFlow != null)
			this.mViewFlow.stopAutoSlide();
		if (this.mViewFlow == null) {
			this.mViewFlow = (ViewFlow) mContentView
					.findViewById(R.id.viewflow);
		} else
			this.mViewFlow.recycleViews();
		if (this.mBannerAdapter == null)
			this.mBannerAdapter = new ImageAdapter(this, this.mScreenWidth);
		this.mViewFlow.setBufferSize(0);
		this.mBannerAdapter.setAds(null);
		if (mViewFlow.getAdapter() == null) {
		    this.mViewFlow.setAdapter(this.mBannerAdapter);
		}
		if (this.mIndicator == null)
			this.mIndicator = (CircleFlowIndicator) this
					.findViewById(R.id.viewflowindic);
		this.mViewFlow.setListener(this.mIndicator);
		this.mViewFlow.setSelection(0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once: listeners, the share token, vibrator, shake detector and push service are set
		// up on the first focus, and clearing mFirstFocus lets onResume register the detector from
		// then on.
		if (hasFocus && mFirstFocus) {
			mCityText
					.setOnClickListener(new MainActivitySwitchCityListener(this));
			mCityView.setOnClickListener(new SwitchCityClickListener(this));
			mLocateIcon.setOnTouchListener(AppUtils.touchListener);
			mLocateIcon
					.setOnClickListener(new SearchBrandClickListener(this));
			mVenueList.setOnScrollListener(new MainScrollListener(this));
			mVenueList.setOnItemClickListener(new MallTypeItemClickListener(
					this));
			mLoadingPanel.setOnClickListener(new IndoorMapClickListener(this));

			mMenuAdapter.setSelectedItem(1);
			mShareHelper = TokenStore.loadToken(this);
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			this.mSyncTask = new ShakeDetector(this);
			mSyncTask.setListener(new LocationStartListener(this));
			// Push starts with the "api_key" value read through MetaDataReader.
			PushManager.startWork(this.getApplicationContext(),
					MetaDataReader.getMetaData(this, "api_key"));
			mFirstFocus = false;
		}
	}

	/**
	 * Static, so the share helper in onActivityResult and other code reach the menu adapter
	 * without a reference to this activity.
	 */
	public static MenuAdapter mMenuAdapter;
	private LayoutInflater mInflater;
	private View[] mMenuViews;
	private Button mLocateButton;
	private ListView mMenuList;
	private ImageView mLocateIcon;
	MenuHorizontalScrollView mMenuScrollView;
	public View mContentView;
	TextView mCityText;
	private View mCityView;
	private View mBannerHeader;
	public ListView mVenueList;
	IconAdapter mVenueAdapter;
	/**
	 * Map from venue type to count string, filled only by parseVenueCounts and cleared when the
	 * city changes.
	 */
	public Map mVenueCounts;
	/**
	 * Current city code shown on screen, compared in onActivityResult with the one in the app
	 * object to detect a change.
	 */
	String mCityCode;
	String mCityLabel;

	public ViewFlow mViewFlow;

	/**
	 * Set true in onCreate and cleared in onWindowFocusChanged; gates the one-time wiring and the
	 * work in onResume.
	 */
	private boolean mFirstFocus = false;

	ShakeDetector mSyncTask = null;

	private View.OnClickListener mLocateClickListener = new MainActivityRefreshListener(
			this);

	Timer mTimer = null;
	NetworkState mConfigManager = null;
	ProgressDialog mProgressDialog;
	View mLocationErrorView;
	Vibrator mVibrator;
	Handler mNearbyHandler = new LocationReadyHandler(this);
	Handler mStatusHandler = new MainTickHandler(this);
	public static Handler mLocationHandler = new MainNotifyHandler();
	/**
	 * Time of the last back press that showed the exit toast, in ms; 0 means the first back press
	 * always only warns.
	 */
	private long mLastBackTime = 0l;
	View mRetryView;
}
