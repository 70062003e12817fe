/*
 * Tests the venue list under Robolectric, once with venues passed in the intent and once with
 * venues fetched from the StandIn server for the app's city and a venue type. Each test sets the
 * app's latitude and longitude, then sends the location broadcast and idles the main looper so
 * that the list re-sorts by distance and shows each distance in kilometres. The search box filters
 * by full pinyin or by initials, and Enter opens the indoor map of the first venue left. A type
 * the city lacks ends in a dialog whose positive button starts the city picker.
 */
package com.melridex.activity.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.IndoorMapActivity;
import com.melridex.activity.SwitchCityActivity;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.StandIn;
import com.melridex.mbsmap.StoragePaths;
import com.melridex.stubs.ApiServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The venues of a type in the app's city, from the API stand-in (request A6), and a list of venues
 * handed in by the caller: ordered by distance once located, and searched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class MallListActivityTest {

	private ApiServer server;

	@After
	public void tearDown() {
		// Only the second test starts a server, so the first leaves this field null.
		if (server != null) {
			server.stop();
		}
	}

	@Before
	public void setUp() {
		NetworkState.getInstance().setContext(RuntimeEnvironment.getApplication());
		StoragePaths.getInstance().setRootDir(RuntimeEnvironment.getApplication(), "melridex");
	}

	/**
	 * Coordinates are passed as strings, the way the venue model keeps them.
	 */
	private static MBSMallItemInfo venue(String id, String name, String pinyin, String lat, String lng) {
		MBSMallItemInfo venue = new MBSMallItemInfo();
		venue.id = id;
		venue.name = name;
		venue.pinyin = pinyin;
		venue.lat = lat;
		venue.lng = lng;
		return venue;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void locatedListIsOrderedByDistanceAndSearchedByPinyin() {
		ArrayList<MBSMallItemInfo> venues = new ArrayList<MBSMallItemInfo>();
		venues.add(venue("10102", "木语家居城", "mu yu jia ju cheng", "39.9581", "116.3302"));
		venues.add(venue("10101", "明德购物中心", "ming de gou wu zhong xin", "39.9135", "116.4102"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallListActivity.class);
		intent.putExtra("MallType", 0);
		intent.putExtra("data", venues);
		intent.putExtra("title", "分店");
		MallListActivity activity = Robolectric.buildActivity(MallListActivity.class, intent).setup().get();

		// The user is in the centre of Beijing; the location broadcast reorders the list.
		MelridexApp app = (MelridexApp) activity.getApplication();
		app.setLatitude(39.9042);
		app.setLongitude(116.4074);
		// The action string must match the one the activity listens for, and idling the main
		// looper delivers the broadcast before the list is read.
		activity.sendBroadcast(new Intent("melridex.broadcast.LocationAction"));
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.malllist_layout_list_view);
		ListAdapter adapter = list.getAdapter();
		View first = adapter.getView(0, null, list);
		assertEquals("明德购物中心", text(first, R.id.titleTextView));
		// From the user at 39.9042, 116.4074, the venue at 39.9135, 116.4102 lies about 1.1 km
		// away and the one at 39.9581, 116.3302 about 8.9 km away, so the nearer one comes first
		// although it was added second.
		assertEquals("1.1公里", text(first, R.id.dateTextView));
		assertEquals("8.9公里", text(adapter.getView(1, null, list), R.id.dateTextView));

		// Latin letters search the venues' pinyin; clearing the box restores the list.
		EditText search = (EditText) activity.findViewById(R.id.malllist_layout_search_edit_view);
		// "jiaju" matches "mu yu jia ju cheng" even though the pinyin has a space between the
		// syllables.
		search.setText("jiaju");
		assertEquals(1, adapter.getCount());
		assertEquals("木语家居城", text(adapter.getView(0, null, list), R.id.titleTextView));
		// The cancel button shows while the box holds text.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_btn).getVisibility());
		search.setText("");
		assertEquals(2, adapter.getCount());
		// the map then takes the whole list again
		activity.findViewById(R.id.map_layout_navigation_map_button).performClick();
		// After clearing the box, the map button hands all the venues on to the map in
		// MallListData, so both come through.
		assertEquals(2, shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra("MallListData").size());
	}

	/**
	 * Joins every row's title with single spaces in list order, so each ordering check is a single
	 * string compare.
	 */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(i > 0 ? " " : "").append(text(list.getAdapter().getView(i, null, list), R.id.titleTextView));
		}
		return names.toString();
	}

	/** Opens the list as the home screen's rows do, for the type (null: the header row). */
	private static MallListActivity open(Integer type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallListActivity.class);
		// With no MallType extra the list covers every type, as the home screen's header row opens
		// it.
		if (type != null) {
			intent.putExtra("MallType", type);
		}
		return Robolectric.buildActivity(MallListActivity.class, intent).setup().get();
	}

	@Test
	public void venuesOfTheSwitchedCityAreListedByDistanceSearchedAndOpened() throws Exception {
		server = StandIn.start(3600);
		MelridexApp app = (MelridexApp) RuntimeEnvironment.getApplication();
		app.setCityName("021");
		app.setDistrict("上海");
		app.setLatitude(31.2400);
		app.setLongitude(121.4600);

		// the home screen's header row: all four types
		MallListActivity activity = open(null);
		ListView list = (ListView) activity.findViewById(R.id.malllist_layout_list_view);
		// Waits for three venues, because the city has none of type 32.
		StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("申北火车站 海棠汇广场 海湾国际机场", names(list));
		assertEquals("1.1公里", text(list.getAdapter().getView(0, null, list), R.id.dateTextView));
		// NetworkState's app key becomes the local image base, built on the port ApiServer reads
		// from the manifest.
		assertEquals("http://127.0.0.1:" + ApiServer.settingPort(new java.io.File("src/main/AndroidManifest.xml")) + "/img", NetworkState.getInstance().getAppKey());

		// pinyin initials filter; Enter opens the first venue left
		EditText search = (EditText) activity.findViewById(R.id.malllist_layout_search_edit_view);
		// "hwgj" holds the initials of the airport's pinyin, so only the airport remains.
		search.setText("hwgj");
		assertEquals("海湾国际机场", names(list));
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent indoor = shadowOf(activity).getNextStartedActivity();
		assertEquals(IndoorMapActivity.class.getName(), indoor.getComponent().getClassName());
		assertEquals("21102", indoor.getStringExtra("id"));
		// The indoor map gets the venue's id and its type, 256 for the airport.
		assertEquals("256", indoor.getStringExtra("malltype"));
		search.setText("");
		// With the box cleared the list is back in its distance order, so position 1 is the second
		// venue, 21101.
		list.performItemClick(null, 1, 1);
		assertEquals("21101", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

		// the user moves near the airport: the location broadcast reorders the list
		app.setLatitude(31.1980);
		app.setLongitude(121.3400);
		activity.sendBroadcast(new Intent("melridex.broadcast.LocationAction"));
		shadowOf(Looper.getMainLooper()).idle();
		// From the new point near the airport, the airport is nearest and moves to the front.
		assertEquals("海湾国际机场 申北火车站 海棠汇广场", names(list));

		// one type: its venues only; a type the city lacks offers another city
		MallListActivity stations = open(512);
		ListView stationList = (ListView) stations.findViewById(R.id.malllist_layout_list_view);
		StandIn.idleUntil(() -> stationList.getAdapter() != null && stationList.getAdapter().getCount() > 0);
		assertEquals("申北火车站", names(stationList));
		MallListActivity homeFurnishing = open(32);
		// Type 32 has no venue in this city, so a dialog offers another city. Its positive button
		// starts the picker, with MallList as the caller.
		StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent picker = shadowOf(homeFurnishing).getNextStartedActivity();
		assertEquals(SwitchCityActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("MallList", picker.getStringExtra("fromWhichActivity"));
	}
}
