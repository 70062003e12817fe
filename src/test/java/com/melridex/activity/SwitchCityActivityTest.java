/*
 * Drives the city picker under Robolectric from two entry points, with StandIn serving the API on
 * an ApiServer that setUp starts and tearDown stops around each test. One test reaches the picker
 * from the coupon list's title, clicks a city row and checks that the app and CityInfoStore then
 * hold that city's code, name and coordinates. The other simulates a network location fix and
 * reads the home screen's venue counts and banner ad. It then opens the picker, filters it by
 * typed pinyin, picks with Enter and feeds the result back to the home screen, which must reload
 * both for the new city.
 */
package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.share.CouponActivity;
import com.melridex.model.AdInfo;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.ShapeInfo;
import com.melridex.mbsmap.StandIn;
import com.melridex.stubs.ApiServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Picking a city from the home screen or the coupon list's title, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class SwitchCityActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start(3600);
		// CityInfoStore is reached through getInstance and keeps its city across tests, so
		// clearing it means no test sees a city cached by an earlier one.
		CityInfoStore.getInstance().city = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void cityPickedFromTheCouponListBecomesTheAppsCity() throws Exception {
		Intent coupons = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
		coupons.putExtra("couponType", "type_mall");
		// An empty data list gives the coupon list nothing to show; this test only needs its title
		// bar, whose click opens the picker.
		coupons.putExtra("data", new ArrayList<Object>());
		Activity couponList = Robolectric.buildActivity(CouponActivity.class, coupons).setup().get();
		couponList.findViewById(R.id.coupon_layout_navigation_title).performClick();
		// Robolectric only records the started intent, so the picker is built from it by hand on
		// the next lines.
		Intent pickerIntent = shadowOf(couponList).getNextStartedActivity();
		assertEquals(SwitchCityActivity.class.getName(), pickerIntent.getComponent().getClassName());

		SwitchCityActivity picker = Robolectric.buildActivity(SwitchCityActivity.class, pickerIntent).setup().get();
		// The city list arrives from the server asynchronously, so the test waits until the
		// adapter exists before reading it.
		StandIn.idleUntil(() -> picker.cityAdapter != null);
		assertNotNull("no city list", picker.cityAdapter);
		ArrayList cities = picker.cityAdapter.getFilteredItems();
		int index = -1;
		// Each filtered item is a Pair whose second value is the ShapeInfo; the loop does not
		// break, so if a name appeared twice the last index would win.
		for (int i = 0; i < cities.size(); i++) {
			if ("成都".equals(((ShapeInfo) ((Pair) cities.get(i)).second).name)) {
				index = i;
			}
		}
		assertTrue(index >= 0);
		// The list's first row is the located-city header.
		ListView list = (ListView) picker.findViewById(R.id.city_list);
		// Adds one to skip the header row, so filtered item i sits at list position i + 1.
		list.performItemClick(null, index + 1, 0);
		// The picker finishes only after the pick has been handled, so the test waits for
		// isFinishing before reading the results.
		StandIn.idleUntil(picker::isFinishing);

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		MelridexApp app = (MelridexApp) picker.getApplication();
		// getCityName holds the city's code string while getDistrict holds its display name.
		assertEquals("028", app.getCityName());
		assertEquals("成都", app.getDistrict());
		ShapeInfo stored = CityInfoStore.getInstance().getCity(app);
		// The stored city keeps the longitude in type and the latitude in value.
		assertEquals("104.0668", stored.type);
		assertEquals("30.5728", stored.value);
	}

	/**
	 * Builds fresh views for list rows 1 to 4, skipping row 0, and joins their label texts with
	 * single spaces, so each call reflects the adapter's current data, e.g. "1 1 0 0".
	 */
	private static String countsShown(MainActivity home) {
		ListView list = home.mVenueList;
		String[] counts = new String[4];
		for (int row = 1; row <= 4; row++) {
			View view = list.getAdapter().getView(row, null, list);
			counts[row - 1] = ((TextView) view.findViewById(R.id.tv_nav_label)).getText().toString();
		}
		return String.join(" ", counts);
	}

	/** The banner's shown ad, as its tap hands it on. */
	private static long shownAd(MainActivity home) {
		// The banner tap starts an activity whose serializable data extra is the AdInfo shown; its
		// objId identifies the ad.
		home.mViewFlow.getSelectedView().findViewById(R.id.imgMapView).performClick();
		return ((AdInfo) shadowOf(home).getNextStartedActivity().getSerializableExtra("data")).objId.longValue();
	}

	@Test
	public void cityTypedAndPickedFromTheHomeScreenReloadsItsCountsAndAds() throws Exception {
		MelridexApp app = (MelridexApp) RuntimeEnvironment.getApplication();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Location is enabled and a fix near the centre of Beijing is simulated before the home
		// screen is built, so its location lookup finds that fix and the picker can later name
		// Beijing in its header.
		shadowOf(locations).setLocationEnabled(true);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9140);
		fix.setLongitude(116.4100);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);
		ActivityController<MainActivity> homeController = Robolectric.buildActivity(MainActivity.class).setup()
				.windowFocusChanged(true);
		MainActivity home = homeController.get();
		// Waits for both loads: the counts list must be non-empty and the banner's buffer must
		// hold two views before any row or ad is read.
		StandIn.idleUntil(() -> home.mVenueCounts != null && !home.mVenueCounts.isEmpty()
				&& home.mViewFlow != null && home.mViewFlow.getBufferSize() == 2);
		assertEquals("1 1 0 0", countsShown(home));
		assertEquals(10101L, shownAd(home));

		home.mContentView.findViewById(R.id.city_select_panel).performClick();
		Intent pickerIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(SwitchCityActivity.class.getName(), pickerIntent.getComponent().getClassName());
		// Pausing and stopping the home screen matches the picker covering it, so the later
		// restart, start and resume run its return path.
		homeController.pause().stop();
		SwitchCityActivity picker = Robolectric.buildActivity(SwitchCityActivity.class, pickerIntent).setup().get();
		StandIn.idleUntil(() -> picker.cityAdapter != null);
		ListView list = (ListView) picker.findViewById(R.id.city_list);
		// the located city in the header, the current city marked, the letter index shown
		assertEquals("北京", ((TextView) picker.headerView.findViewById(R.id.location_city_content)).getText().toString());
		// Position 1 is the first city row after the header; the flag marks Beijing as the current
		// city.
		View beijing = list.getAdapter().getView(1, null, list);
		assertEquals("北京", ((TextView) beijing.findViewById(R.id.city_text)).getText().toString());
		assertEquals(View.VISIBLE, beijing.findViewById(R.id.city_flag).getVisibility());
		assertEquals(View.VISIBLE, picker.sideBar.getVisibility());

		// typing filters the list by the cities' pinyin, and Enter picks the first city it shows
		EditText search = (EditText) picker.findViewById(R.id.top_search);
		search.setText("shanghai");
		// Only one city's pinyin matches the text, so the filter leaves a single row.
		assertEquals(1, picker.cityAdapter.getCount());
		View shanghai = list.getAdapter().getView(1, null, list);
		assertEquals("上海", ((TextView) shanghai.findViewById(R.id.city_text)).getText().toString());
		// Enter on the search box picks the first city the filter shows, without any row click.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		StandIn.idleUntil(picker::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("021", app.getCityName());
		assertEquals("021", CityInfoStore.getInstance().getCity(app).id);

		// back on the home screen: Shanghai's counts (types 1, 32, 512, 256) and ads
		shadowOf(home).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		homeController.restart().start().resume();
		assertEquals("上海", ((TextView) home.mContentView.findViewById(R.id.city_text)).getText().toString());
		// The reload runs in the background, so this polls. For types 1, 32, 512 and 256, Shanghai
		// has one venue, none, one and one, and the banner holds a single view.
		StandIn.idleUntil(() -> countsShown(home).equals("1 0 1 1") && home.mViewFlow.getBufferSize() == 1);
		assertEquals("1 0 1 1", countsShown(home));
		assertEquals(21101L, shownAd(home));
	}
}
