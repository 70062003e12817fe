/*
 * Tests the store directory reached from a venue's indoor map, with the StandIn server started and
 * Beijing stored before each test. The map helper opens venue 10101's indoor map at a floor and
 * waits until the map view holds a given feature. Each test then clicks navigate and builds
 * StoreListActivity from the intent the map started for a result, filters the directory and picks
 * a store. The pick is fed back to the map by hand, which then shows the store's popup or moves to
 * its floor and route. tearDown clears the stored city.
 */
package com.melridex.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.IndoorMapActivity;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.MBSIndoorMapView;
import com.melridex.mbsmap.MapFileInfo;
import com.melridex.mbsmap.MapTouches;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A venue's store directory, against the API stand-in's directory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class StoreListActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start(3600);
		StandIn.storeBeijing();
	}

	@After
	public void tearDown() {
		server.stop();
		CityInfoStore.getInstance().city = null;
	}

	/** The venue's indoor map opened at that floor, once it shows that feature. */
	private static IndoorMapActivity map(String floor, long feature) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorMapActivity.class);
		intent.putExtra("id", "10101");
		intent.putExtra("nm", "明德购物中心");
		intent.putExtra("FloorNum", floor);
		IndoorMapActivity map = Robolectric.buildActivity(IndoorMapActivity.class, intent).setup().get();
		// The map draws the feature only once its floor has loaded, so waiting for it makes that
		// floor ready before the test goes on.
		StandIn.idleUntil(() -> MapTouches.hasFeature((MBSIndoorMapView) map.findViewById(R.id.mapview), feature));
		return map;
	}

	@Test
	public void aStoreFoundByNameOnTheFloorShownIsPickedOnTheMap() throws Exception {
		IndoorMapActivity map = map("1", 1010114);
		MBSIndoorMapView mapView = (MBSIndoorMapView) map.findViewById(R.id.mapview);
		map.findViewById(R.id.navigate).performClick();
		// The map starts the directory for a result, so the recorded intent is kept for the
		// receiveResult call later on.
		ShadowActivity.IntentForResult opened = shadowOf(map).getNextStartedActivityForResult();
		StoreListActivity activity = Robolectric.buildActivity(StoreListActivity.class, opened.intent).setup().get();
		ListView stores = (ListView) activity.findViewById(R.id.storeList);
		StandIn.idleUntil(() -> stores.getAdapter() != null);
		assertNotNull("directory not loaded", stores.getAdapter());
		// Unfiltered, the directory lists all 16 stores of the venue.
		assertEquals(16, stores.getAdapter().getCount());

		// Typing filters at once, leaving the one coffee store.
		activity.searchEdit.setText("咖啡");
		assertEquals(1, stores.getAdapter().getCount());
		stores.performItemClick(null, 0, 0);

		assertTrue(activity.isFinishing());
		ShadowActivity shadow = shadowOf(activity);
		// The directory finishes with this result code, with the store's id and floor as extras.
		assertEquals(4789198, shadow.getResultCode());
		assertEquals("1010114", shadow.getResultIntent().getStringExtra("StoreId"));
		assertEquals("1", shadow.getResultIntent().getStringExtra("FloorNum"));

		// Back on the map, whose floor it is: the store picked, with its popup.
		shadowOf(map).receiveResult(opened.intent, shadow.getResultCode(), shadow.getResultIntent());
		// Waits for the map to handle the result, which it does asynchronously, and show the
		// store's popup.
		StandIn.idleUntil(() -> MapTouches.popup(mapView).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, MapTouches.popup(mapView).getVisibility());
		assertEquals("豆香咖啡", mapView.getSearchFromText());
		map.findViewById(R.id.quit).performClick();
	}

	/** The first view of the class under the view, depth first. */
	private static <T extends View> T find(View view, Class<T> type) {
		// The view itself is checked before its children, so a matching group wins over any match
		// inside it; null if nothing under the view matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theDirectoryFiltersByCategoryAndVoiceAndTakesTheMapToTheStore() throws Exception {
		IndoorMapActivity map = map("2", 1010132);
		MBSIndoorMapView mapView = (MBSIndoorMapView) map.findViewById(R.id.mapview);
		map.findViewById(R.id.navigate).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(StoreListActivity.class.getName(), opened.intent.getComponent().getClassName());

		StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class, opened.intent).setup().get();
		ListView stores = (ListView) list.findViewById(R.id.storeList);
		StandIn.idleUntil(() -> stores.getAdapter() != null);
		int all = stores.getAdapter().getCount();

		// The category pages; each tile lists the entries of its category.
		GridView page = (GridView) list.pageScroll.getChildAt(0);
		assertTrue(page.getAdapter().getCount() > 0);
		for (int i = 0; i < page.getAdapter().getCount(); i++) {
			MapFileInfo category = (MapFileInfo) page.getAdapter().getItem(i);
			page.performItemClick(null, i, i);
			// A tile click writes the category id into the search box, and the adapter then lists
			// exactly the repository's stores for that category, which must be some but not all of
			// them.
			assertEquals(category.id, list.searchEdit.getText().toString());
			int entries = list.storeRepository.getStoresByCategory(category.id).size();
			assertEquals(category.id, entries, stores.getAdapter().getCount());
			assertTrue(entries > 0 && entries < all);
			// Clearing the box restores the full list before the next tile is clicked.
			list.searchEdit.setText("");
		}

		// Said instead of typed: the speech dialog fills the search box.
		list.findViewById(R.id.voiceButton).performClick();
		// The clear button empties the box after the voice button has opened the dialog, so the
		// box's text afterwards can come only from the dialog.
		list.findViewById(R.id.clearButton).performClick();
		Dialog speech = ShadowDialog.getLatestDialog();
		// Text typed into the dialog's first EditText, found depth first, takes the place of
		// speech, and its first Button confirms it.
		find(speech.getWindow().getDecorView(), EditText.class).setText("咖啡");
		find(speech.getWindow().getDecorView(), Button.class).performClick();
		assertEquals("咖啡", list.searchEdit.getText().toString());
		assertEquals(1, stores.getAdapter().getCount());
		stores.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());

		// Back on the map: the store's floor, with the store picked.
		shadowOf(map).receiveResult(opened.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The coffee store 1010114 is on floor 1 and the map was opened at floor 2, so the map
		// must switch floors: the title then reads 1F and the store's id becomes the current
		// route.
		StandIn.idleUntil(() -> MapTouches.hasFeature(mapView, 1010114));
		assertEquals("1F", ((TextView) map.findViewById(R.id.title)).getText().toString());
		assertEquals("1010114", mapView.getCurrentRouteId());
		map.findViewById(R.id.quit).performClick();
	}
}
