package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.ShapeInfo;
import com.melridex.mbsmap.StoragePaths;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The venues of a list on the outdoor map, with the user's position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class OutSideMapActivityTest {

	@Before
	public void setUp() {
		MelridexApp app = (MelridexApp) RuntimeEnvironment.getApplication();
		NetworkState.getInstance().setContext(app);
		StoragePaths.getInstance().setRootDir(app, "melridex");
		ShapeInfo city = new ShapeInfo();
		city.id = "010";
		city.name = "北京";
		city.type = "116.4074";
		city.value = "39.9042";
		CityInfoStore.getInstance().city = city;
	}

	@After
	public void tearDown() {
		CityInfoStore.getInstance().city = null;
	}

	private static MBSMallItemInfo venue(String id, String name, String lat, String lng) {
		MBSMallItemInfo venue = new MBSMallItemInfo();
		venue.id = id;
		venue.name = name;
		venue.lat = lat;
		venue.lng = lng;
		venue.type = "1";
		venue.logo = "logo.png";
		return venue;
	}

	@Test
	public void venuesAreOrderedFromTheFixAndAWindowOpensTheIndoorMap() throws Exception {
		// The platform's last known fix, a few hundred metres from the home-furnishing venue.
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9600);
		here.setLongitude(116.3300);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		ArrayList<MBSMallItemInfo> venues = new ArrayList<MBSMallItemInfo>();
		venues.add(venue("10101", "明德购物中心", "39.9135", "116.4102"));
		venues.add(venue("10102", "木语家居城", "39.9581", "116.3302"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutSideMapActivity.class);
		intent.putParcelableArrayListExtra("MallListData", venues);
		OutSideMapActivity activity = Robolectric.buildActivity(OutSideMapActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		List<Marker> markers = activity.map.getMarkers();
		assertEquals(2, markers.size());
		// The fix becomes the app's position, latitude as latitude, and the venues are sorted by it.
		MelridexApp app = (MelridexApp) activity.getApplication();
		assertEquals(39.96, app.getLatitude(), 1e-9);
		assertEquals(116.33, app.getLongitude(), 1e-9);
		MBSMallItemInfo nearest = (MBSMallItemInfo) activity.malls.get(0);
		assertEquals("木语家居城", nearest.name);
		assertEquals(0.21, nearest.distance, 0.01);
		assertEquals(8.6, ((MBSMallItemInfo) activity.malls.get(1)).distance, 0.1);

		markers.get(1).showInfoWindow();
		TextView name = (TextView) activity.findViewById(R.id.storeName);
		assertEquals("木语家居城", name.getText().toString());
		((View) name.getParent()).performClick();
		Intent indoor = shadowOf(activity).getNextStartedActivity();
		assertEquals(IndoorMapActivity.class.getName(), indoor.getComponent().getClassName());
		assertEquals("10102", indoor.getStringExtra("id"));
		assertEquals("木语家居城", indoor.getStringExtra("nm"));
	}
}
