/*
 * Tests the outdoor map screen. It receives venues as a parcelable list under MallListData, places
 * a marker for each, and uses the device's last known fix to sort the venues by distance and
 * centre the camera. Tests set the fix through the shadow LocationManager, build the activity and
 * let the main looper run 500 ms of clock. They then read the markers, the sorted malls list and
 * the camera. The last test starts from the venue list screen and passes its intent through a
 * Parcel, as a process hand-off would, before building the map from it.
 */
package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.share.MallListActivity;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.StandIn;
import com.melridex.mbsmap.StoragePaths;
import com.melridex.stubs.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The venues of a list on the outdoor map, with the user's position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class OutSideMapActivityTest {

	@Before
	public void setUp() {
		MelridexApp app = (MelridexApp) RuntimeEnvironment.getApplication();
		// NetworkState and StoragePaths are singletons given the application and a root directory
		// before any screen is built; the app key checked later in a marker snippet is read from
		// NetworkState.
		NetworkState.getInstance().setContext(app);
		StoragePaths.getInstance().setRootDir(app, "melridex");
		StandIn.storeBeijing();
	}

	/**
	 * Only the list-screen test starts a server, so the field stays null elsewhere and tearDown
	 * checks for that.
	 */
	private ApiServer server;

	@After
	public void tearDown() {
		// Clears the city singleton so the next test does not inherit this one's city.
		CityInfoStore.getInstance().city = null;
		if (server != null) {
			server.stop();
		}
	}

	/** The platform's last known fix. */
	private static void lastKnownFix(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The fix is set for the network provider, stamped with the current time and with that
		// provider enabled, so the screen can read it as the last known location.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	private static MBSMallItemInfo venue(String id, String name, String lat, String lng) {
		// Builds a venue of type 1 with a fixed logo name; coordinates are strings, as the item
		// class keeps them.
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
		// putParcelableArrayListExtra takes only Parcelable elements, so the venues travel as
		// MBSMallItemInfo parcelables.
		intent.putParcelableArrayListExtra("MallListData", venues);
		OutSideMapActivity activity = Robolectric.buildActivity(OutSideMapActivity.class, intent).setup().get();
		// 500 ms of main-looper clock lets the work posted during setup run before markers are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		List<Marker> markers = activity.map.getMarkers();
		assertEquals(2, markers.size());
		// The fix becomes the app's position, latitude as latitude, and the venues are sorted by it.
		MelridexApp app = (MelridexApp) activity.getApplication();
		// Latitude 39.96 and longitude 116.33 come back exactly as set.
		assertEquals(39.96, app.getLatitude(), 1e-9);
		assertEquals(116.33, app.getLongitude(), 1e-9);
		MBSMallItemInfo nearest = (MBSMallItemInfo) activity.malls.get(0);
		assertEquals("木语家居城", nearest.name);
		// Distances are in kilometres. To the home-furnishing venue, the 0.0019° latitude gap is
		// about 0.21 km and the 0.0002° longitude gap adds almost nothing. To the shopping centre,
		// gaps of 0.0465° and 0.0802° come to about 5.2 km and 6.8 km, so about 8.6 km.
		assertEquals(0.21, nearest.distance, 0.01);
		assertEquals(8.6, ((MBSMallItemInfo) activity.malls.get(1)).distance, 0.1);

		// The second marker's info window shows the home-furnishing venue; clicking the window's
		// parent opens its indoor map with its id and name.
		markers.get(1).showInfoWindow();
		TextView name = (TextView) activity.findViewById(R.id.storeName);
		assertEquals("木语家居城", name.getText().toString());
		((View) name.getParent()).performClick();
		Intent indoor = shadowOf(activity).getNextStartedActivity();
		assertEquals(IndoorMapActivity.class.getName(), indoor.getComponent().getClassName());
		assertEquals("10102", indoor.getStringExtra("id"));
		assertEquals("木语家居城", indoor.getStringExtra("nm"));
	}

	@Test
	public void leavingBeforeTheMapIsSetUpAndComingBackShowsTheVenues() {
		ArrayList<MBSMallItemInfo> venues = new ArrayList<MBSMallItemInfo>();
		venues.add(venue("10101", "明德购物中心", "39.9135", "116.4102"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutSideMapActivity.class);
		intent.putParcelableArrayListExtra("MallListData", venues);
		// Pausing and resuming straight after setup, before the looper has run, covers coming back
		// early; the single venue must still get its marker.
		OutSideMapActivity activity = Robolectric.buildActivity(OutSideMapActivity.class, intent)
				.setup().pause().resume().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, activity.map.getMarkers().size());
	}

	private static Intent showing(MBSMallItemInfo... venues) {
		// Builds the intent from any number of venues, including none.
		ArrayList<MBSMallItemInfo> list = new ArrayList<MBSMallItemInfo>(Arrays.asList(venues));
		return new Intent(RuntimeEnvironment.getApplication(), OutSideMapActivity.class)
				.putParcelableArrayListExtra("MallListData", list);
	}

	@Test
	public void withoutVenuesTheMapCentresOnTheFixAndAReportWithoutAFixKeepsTheVenues() {
		// a search that matched no venue, before and after the user leaves and comes back
		lastKnownFix(39.9600, 116.3300);
		// With an empty list, the camera centres on the fix's latitude of 39.96, both at first and
		// again after pause and resume.
		ActivityController<OutSideMapActivity> none = Robolectric.buildActivity(OutSideMapActivity.class, showing()).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(39.96, none.get().map.getCameraPosition().target.latitude, 1e-9);
		none.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(39.96, none.get().map.getCameraPosition().target.latitude, 1e-9);

		// the location service reports no fix
		OutSideMapActivity one = Robolectric.buildActivity(OutSideMapActivity.class,
				showing(venue("10102", "木语家居城", "39.9581", "116.3302"))).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// A null report stands for a location service with no fix; the camera then centres between
		// the earlier fix and the venue: (39.9581 + 39.96) / 2 = 39.95905.
		one.onLocationChanged((AMapLocation) null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals((39.9581 + 39.96) / 2, one.map.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void theListsMapButtonShowsItsVenuesWithIconsByTypeAndOpensTheirIndoorMaps() throws Exception {
		server = StandIn.start(3600);
		MelridexApp app = (MelridexApp) RuntimeEnvironment.getApplication();
		// The city, district and position are set on the app before the list screen is built; the
		// list then loads three venues from the server.
		app.setCityName("021");
		app.setDistrict("上海");
		app.setLatitude(31.2400);
		app.setLongitude(121.4600);
		MallListActivity list = Robolectric.buildActivity(MallListActivity.class,
				new Intent(app, MallListActivity.class)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.malllist_layout_list_view);
		// Three rows mean the venue list has arrived.
		StandIn.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		list.findViewById(R.id.map_layout_navigation_map_button).performClick();
		Intent sent = shadowOf(list).getNextStartedActivity();
		assertEquals(OutSideMapActivity.class.getName(), sent.getComponent().getClassName());
		// across the process boundary, as the platform hands the intent on
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// Reading the intent back from the parcel checks that the venues survive being written and
		// read as parcelables.
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		lastKnownFix(31.2400, 121.4600);
		OutSideMapActivity map = Robolectric.buildActivity(OutSideMapActivity.class, received).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		List<Marker> markers = map.map.getMarkers();
		Map<String, String> shown = new HashMap<String, String>();
		// Keyed by title, each value joins the logo file after the snippet's last '/', the venue's
		// type and the left icon's resource, for example logo_green.png, 512 and the no_card id.
		for (Marker marker : markers) {
			shown.put(marker.getTitle(), marker.getSnippet().substring(marker.getSnippet().lastIndexOf('/') + 1)
					+ " " + ((MBSMallItemInfo) marker.getObject()).type + " " + icon(map, marker.getTitle()));
		}
		assertEquals(3, markers.size());
		// In this data, type 512 gets the no_card icon, type 1 supermarket and type 256
		// high_end_mall.
		assertEquals("logo_green.png 512 " + R.drawable.no_card, shown.get("申北火车站"));
		assertEquals("logo_red.png 1 " + R.drawable.supermarket, shown.get("海棠汇广场"));
		assertEquals("logo_orange.png 256 " + R.drawable.high_end_mall, shown.get("海湾国际机场"));
		// The snippet is the NetworkState app key, a '/' and then the logo file.
		assertEquals(NetworkState.getInstance().getAppKey() + "/logo_green.png", markers.get(0).getSnippet());
		CameraPosition camera = map.map.getCameraPosition();
		// on the first venue at zoom 15, then recentred to take in the user's fix as well
		assertEquals((31.2494 + 31.2400) / 2, camera.target.latitude, 1e-6);
		// Midpoint of the first venue and the fix: (31.2494 + 31.2400) / 2 = 31.2447 and (121.4557
		// + 121.4600) / 2 = 121.45785, at zoom 15.
		assertEquals((121.4557 + 121.4600) / 2, camera.target.longitude, 1e-6);
		assertEquals(15, camera.zoom, 0);

		// The third marker's window opens the indoor map with that marker's venue id, and its
		// title as nm.
		markers.get(2).showInfoWindow();
		TextView name = (TextView) map.findViewById(R.id.storeName);
		((View) name.getParent()).performClick();
		Intent indoor = shadowOf(map).getNextStartedActivity();
		assertEquals(IndoorMapActivity.class.getName(), indoor.getComponent().getClassName());
		assertEquals(((MBSMallItemInfo) markers.get(2).getObject()).id, indoor.getStringExtra("id"));
		assertEquals(markers.get(2).getTitle(), indoor.getStringExtra("nm"));
	}

	/** The resource of the icon that the map draws for the marker titled title. */
	private static int icon(OutSideMapActivity activity, String title) {
		// findViewsWithText collects each view in the window whose text matches the title. The
		// first one with a left compound drawable gives the resource id, and 0 is returned when
		// none has one.
		List<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) views, title,
				View.FIND_VIEWS_WITH_TEXT);
		for (View view : views) {
			Drawable left = ((TextView) view).getCompoundDrawables()[0];
			if (left != null) {
				return shadowOf(left).getCreatedFromResId();
			}
		}
		return 0;
	}
}
