package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melridex.Melridex;
import com.melridex.MelridexApp;
import com.melridex.mbsmap.AccessTokenManager;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.ShapeInfo;
import com.melridex.mbsmap.StoragePaths;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Document;

/**
 * The home screen: locating, the nearest city becoming the home city, the prompt to switch to
 * another nearest city, and the nearest venue. The replies are documents in the API's format
 * (shared/notes/protocol.md A1, A2) handed to the screen's own callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class HomeScreenTest {

	private MelridexApp app;

	@Before
	public void setUp() {
		app = (MelridexApp) RuntimeEnvironment.getApplication();
		// what the launcher's start-up does
		NetworkState.getInstance().setContext(app);
		AccessTokenManager.getInstance().saveCredentials("2012020801", "test-secret");
		StoragePaths.getInstance().setRootDir(app, "melridex");
		CityInfoStore.getInstance().city = null;
		// the device's position: latitude 31.23, longitude 121.47
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLocationEnabled(true);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);
	}

	private static void idle(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Opens the home screen the way the host does, up to its window gaining focus. */
	private static MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
	}

	private static Document xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static String cityText(MainActivity home) {
		return ((TextView) home.mContentView.findViewById(com.melridex.R.id.city_text)).getText().toString();
	}

	@Test
	public void firstFixAndNearestCityMakeTheHomeCityThenASwitchIsOffered() throws Exception {
		MainActivity home = open();
		idle(500);
		// the fix reached the app the right way round
		assertNotNull("not located", home.mLocation);
		assertEquals(31.23, app.getLatitude(), 1e-9);
		assertEquals(121.47, app.getLongitude(), 1e-9);

		home.mNearestCityCallback.onDocument(xml("<city name=\"上海\" code=\"021\" lat=\"31.2\" lng=\"121.5\"/>"),
				"NearestCity");
		assertEquals("上海", cityText(home));
		assertEquals("021", app.getCityName());
		ShapeInfo city = CityInfoStore.getInstance().getCity(app);
		assertEquals("31.2", city.value);
		assertEquals("121.5", city.type);
		SharedPreferences stored = app.getSharedPreferences("city_info", 0);
		assertEquals("31.2", stored.getString("city_lat", null));
		assertEquals("121.5", stored.getString("city_lng", null));

		// once the download offer has been shown (pref 2), a reply naming another city asks first
		app.getSharedPreferences(Melridex.prefsName, 0).edit().putInt(Melridex.prefsName, 2).commit();
		home.mNearestCityCallback.onDocument(xml("<city name=\"杭州\" code=\"0571\" lat=\"30.3\" lng=\"120.2\"/>"),
				"NearestCity");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no prompt", prompt);
		assertEquals("上海", cityText(home));
		prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(100);
		assertEquals("杭州", cityText(home));
		assertEquals("0571", app.getCityName());
		city = CityInfoStore.getInstance().getCity(app);
		assertEquals("30.3", city.value);
		assertEquals("120.2", city.type);
	}

	@Test
	public void aVenueCloseByIsOfferedAndOpensItsIndoorMap() throws Exception {
		MainActivity home = open();
		idle(500);
		new MainLocationFailCallback(home).onDocument(
				xml("<venue nm=\"中心广场\" spid=\"7\" type=\"1\" lat=\"31.2\" lng=\"121.5\" dis=\"0.3\"/>"),
				"NearestMall");
		TextView status = (TextView) home.mContentView.findViewById(com.melridex.R.id.activity_status);
		assertEquals("您在中心广场附近，进入？", status.getText().toString());
		assertEquals(View.VISIBLE, home.mRetryView.getVisibility());

		// the panel's show animation has run
		home.mLoadingPanel.clearAnimation();
		home.mLoadingPanel.performClick();
		Intent map = shadowOf(home).getNextStartedActivity();
		assertNotNull("no indoor map", map);
		assertEquals(IndoorMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("7", map.getStringExtra("id"));
		assertEquals("中心广场", map.getStringExtra("nm"));
	}
}
