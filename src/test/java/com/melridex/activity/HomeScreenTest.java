/*
 * Exercises MainActivity against a local ApiServer started through StandIn, feeding it positions
 * through the shadowed LocationManager and shakes through the shadowed SensorManager. setUp resets
 * the CityInfoStore singleton's city and the static menu flag, and tearDown stops the server.
 * openAt places the device, builds the activity with window focus and idles until the nearest
 * venue has loaded and the status line has left its locating text. The tests then read the city
 * label, status line, banner, venue-count list, side menu and Back handling, and follow the
 * intents that each click starts.
 */
package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.Melridex;
import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.share.MallListActivity;
import com.melridex.layout.MenuHorizontalScrollView;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.ShapeInfo;
import com.melridex.model.AdInfo;
import com.melridex.mbsmap.StandIn;
import com.melridex.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen as the launcher opens it, against the API stand-in (requests A1–A4), with the
 * device's location and accelerometer given through the platform's managers (jobs J2–J5, J24, J27).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class HomeScreenTest {

	/** Near the stand-in's venues 21101 (Shanghai) and 10101 (Beijing); Chengdu has none. */
	private static final double[] SHANGHAI_VENUE = { 31.2250, 121.4765 };
	private static final double[] BEIJING_VENUE = { 39.9140, 116.4100 };
	/**
	 * No venue held by the server lies near this point, which drives the not-found status and the
	 * nearest-city prompt.
	 */
	private static final double[] CHENGDU = { 30.5728, 104.0668 };

	private MelridexApp app;
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		app = (MelridexApp) RuntimeEnvironment.getApplication();
		// what the launcher's start-up does
		server = StandIn.start(3600);
		// Both values are static or held by a singleton, so a value left by an earlier test would
		// change which branch MainActivity takes.
		CityInfoStore.getInstance().city = null;
		MenuHorizontalScrollView.opened = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The device's position, as the platform's network provider reports it. */
	private void locateAt(double[] point) {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The fix is reported for the network provider, so that provider is enabled along with
		// location as a whole.
		shadowOf(locations).setLocationEnabled(true);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(point[0]);
		fix.setLongitude(point[1]);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);
	}

	/** Opens the home screen the way the host does, at the point, and waits for the nearest venue. */
	private MainActivity openAt(double[] point) throws InterruptedException {
		locateAt(point);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		// Both conditions are awaited, so tests read the status only after the lookup result has
		// replaced the locating text.
		StandIn.idleUntil(() -> home.mMallInfo != null && !status(home).equals("正在定位..."));
		return home;
	}

	private static String status(MainActivity home) {
		return ((TextView) home.mContentView.findViewById(R.id.activity_status)).getText().toString();
	}

	private static String cityText(MainActivity home) {
		return ((TextView) home.mContentView.findViewById(R.id.city_text)).getText().toString();
	}

	private static Intent next(android.app.Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails with a message, rather than a later NullPointerException, when a click started
		// nothing.
		assertNotNull("nothing started", intent);
		return intent;
	}

	@Test
	public void firstRunNearAVenueTakesItsCityAndOffersTheVenue() throws Exception {
		MainActivity home = openAt(SHANGHAI_VENUE);
		assertEquals("上海", cityText(home));
		// The app keeps the city's code, 021 for Shanghai, and this getter returns it.
		assertEquals("021", app.getCityName());
		ShapeInfo city = CityInfoStore.getInstance().getCity(app);
		// The stored city keeps latitude in value and longitude in type, here the city centre
		// 31.2304, 121.4737 and not the device's 31.2250, 121.4765.
		assertEquals("31.2304", city.value);
		assertEquals("121.4737", city.type);
		assertEquals("您在海棠汇广场附近，进入？", status(home));

		home.mLoadingPanel.clearAnimation(); // the panel's show animation has run
		home.mLoadingPanel.performClick();
		Intent map = next(home);
		assertEquals(IndoorMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("21101", map.getStringExtra("id"));
		assertEquals("海棠汇广场", map.getStringExtra("nm"));
	}

	@Test
	public void laterRunFarFromVenuesSaysSoAndOffersTheNearestCity() throws Exception {
		// A stored Shanghai city and a saved prefs counter of 2 make this a later run, so the
		// first-run path is skipped.
		CityInfoStore.getInstance().city = new ShapeInfo();
		CityInfoStore.getInstance().city.name = "上海";
		CityInfoStore.getInstance().city.id = "021";
		CityInfoStore.getInstance().city.value = "31.2304";
		CityInfoStore.getInstance().city.type = "121.4737";
		CityInfoStore.getInstance().saveCity(app);
		// the download offer has been shown before
		app.getSharedPreferences(Melridex.prefsName, 0).edit().putInt(Melridex.prefsName, 2).commit();

		MainActivity home = openAt(CHENGDU);
		// Chengdu has no venue nearby, so the status reports that nothing was found while the
		// label keeps the stored Shanghai.
		assertEquals("在您附近内没有找到相关场所!", status(home));
		StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("上海", cityText(home));
		// The neutral button accepts the nearest city, after which the label turns to 成都 and the
		// stored code to 028.
		prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		StandIn.idleUntil(() -> "成都".equals(cityText(home)));
		assertEquals("028", app.getCityName());
	}

	@Test
	public void aShakeVibratesAndLocatesAgain() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Robolectric has no accelerometer by default, so one is added before the activity
		// registers its listener.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity home = openAt(BEIJING_VENUE);
		assertEquals("您在明德购物中心附近，进入？", status(home));

		// The device is moved before the shake, so the new lookup sees Chengdu and finds no venue.
		locateAt(CHENGDU);
		// A first reading at rest, 9.8 m/s² on z, sets the baseline that the later reading is
		// measured against.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		Thread.sleep(100);
		// 30 m/s² more on each axis within 100 ms: well past the detector's threshold
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 30, 39.8f }).build());
		assertTrue("no vibration", shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// The shake sets the status back to the locating text at once, before the new lookup
		// finishes.
		assertEquals("正在定位...", status(home));
		StandIn.idleUntil(() -> !status(home).equals("正在定位..."));
		assertEquals("在您附近内没有找到相关场所!", status(home));
	}

	@Test
	public void bannerShowsTheCitysAdsAndOpensTheirObjects() throws Exception {
		MainActivity home = openAt(BEIJING_VENUE);
		// Beijing has two ads; waiting for a buffer of 2 makes sure both banner pages exist before
		// any click.
		StandIn.idleUntil(() -> home.mViewFlow.getBufferSize() == 2);
		// the banner shows the first ad; the next page holds the second
		home.mViewFlow.getSelectedView().findViewById(R.id.imgMapView).performClick();
		AdInfo ad = (AdInfo) next(home).getSerializableExtra("data");
		assertEquals(10101L, ad.objId.longValue());
		assertEquals("明德购物中心 全场满300减50 5.1 5.7",
				String.join(" ", ad.objName, ad.adsDesc, ad.startDate, ad.endDate));
		// Only the end of the image address is checked, because the full address carries the
		// server's host and port.
		assertTrue(ad.originalImage.endsWith("/img/ad_mall.png"));

		// (ADShowActivityTest follows a venue ad on; here the brand ad of the next page)
		ListView banner = home.mVenueList;
		// The adapter builds the view for the next position directly, with mVenueList only as its
		// parent, so the second ad is clicked without scrolling the banner.
		home.mViewFlow.getAdapter().getView(home.mViewFlow.getSelectedItemPosition() + 1, null, banner)
				.findViewById(R.id.imgMapView).performClick();
		ad = (AdInfo) next(home).getSerializableExtra("data");
		// ADShowActivity is built from a fresh intent holding the same ad; its button then leads
		// to BrandDetailActivity with the brand id 501.
		ADShowActivity show = Robolectric.buildActivity(ADShowActivity.class,
				new Intent(app, ADShowActivity.class).putExtra("data", ad)).setup().get();
		assertEquals("木槿服饰", ((TextView) show.findViewById(R.id.ad_detail_name_tv)).getText().toString());
		show.findViewById(R.id.ad_detail_button).performClick();
		Intent brand = next(show);
		assertEquals(BrandDetailActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("501", brand.getStringExtra("id"));
		assertEquals("木槿服饰", brand.getStringExtra("nm"));
	}

	@Test
	public void venueCountsShowPerTypeAndOpenTheirList() throws Exception {
		MainActivity home = openAt(BEIJING_VENUE);
		// The counts arrive separately from the nearest venue, so an empty collection means their
		// request has not finished.
		StandIn.idleUntil(() -> home.mVenueCounts != null && !home.mVenueCounts.isEmpty());
		ListView list = home.mVenueList;
		String[] counts = new String[4];
		// Rows 1 to 4 carry the per-type counts read here; row 0 is not among them.
		for (int row = 1; row <= 4; row++) {
			View view = list.getAdapter().getView(row, null, list);
			counts[row - 1] = ((TextView) view.findViewById(R.id.tv_nav_label)).getText().toString();
		}
		// In Beijing the four types count 1, 1, 0 and 0 in row order.
		assertEquals("1 1 0 0", String.join(" ", counts));

		// Clicking row 2 opens MallListActivity with the extra MallType set to 32.
		list.performItemClick(null, 2, 2);
		Intent mallList = next(home);
		assertEquals(MallListActivity.class.getName(), mallList.getComponent().getClassName());
		assertEquals(32, mallList.getIntExtra("MallType", 0));
	}

	@Test
	public void sideMenuOpensAndClosesAndItsRowsOpenPagesOrAskToSignIn() throws Exception {
		MainActivity home = openAt(BEIJING_VENUE);
		// The locate button toggles the side menu, and the static opened flag follows it.
		home.mContentView.findViewById(R.id.locate_button).performClick();
		assertTrue("menu not open", MenuHorizontalScrollView.opened);
		home.mContentView.findViewById(R.id.locate_button).performClick();
		assertFalse("menu not closed", MenuHorizontalScrollView.opened);

		ListView menu = (ListView) home.findViewById(R.id.menulist);
		// Menu row 3 opens OffLineMapActivity directly; row 2 is checked next and, with no account
		// signed in, shows a dialog and starts nothing.
		menu.getAdapter().getView(3, null, menu).performClick();
		assertEquals(OffLineMapActivity.class.getName(), next(home).getComponent().getClassName());
		menu.getAdapter().getView(2, null, menu).performClick();
		assertTrue("no sign-in", ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		// Back closes an open menu and stays
		home.mContentView.findViewById(R.id.locate_button).performClick();
		// onKeyDown is called directly; with the menu open, Back only closes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(MenuHorizontalScrollView.opened);
		assertFalse(home.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesOnceShowsTheHint() throws Exception {
		MainActivity home = openAt(BEIJING_VENUE);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Both presses come at once, well inside the two-second window the first press opens.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出点道", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void noNetworkAtStartOffersTheNetworkSettings() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes MainActivity report no network while it is created, without
		// any of openAt's location or focus steps.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有可用的网络", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the click's work run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.WIRELESS_SETTINGS", next(home).getAction());
		// The timer started by MainActivity is cancelled so that it does not outlive the test.
		home.mTimer.cancel();
	}
}
