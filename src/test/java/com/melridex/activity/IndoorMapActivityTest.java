package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.MBSGallery;
import com.melridex.mbsmap.ShapeInfo;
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

/** A venue's indoor map, against the API stand-in's floor lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class IndoorMapActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start(3600);
		// The city the home screen has stored (longitude in type, latitude in value).
		ShapeInfo city = new ShapeInfo();
		city.id = "010";
		city.name = "北京";
		city.type = "116.4074";
		city.value = "39.9042";
		CityInfoStore.getInstance().city = city;
	}

	@After
	public void tearDown() {
		server.stop();
		CityInfoStore.getInstance().city = null;
	}

	private static String text(IndoorMapActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int arrow(IndoorMapActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void floorsLoadAndTheInfoPanelFollowsTheChosenFloor() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorMapActivity.class);
		intent.putExtra("id", "10101");
		intent.putExtra("nm", "明德购物中心");
		IndoorMapActivity activity = Robolectric.buildActivity(IndoorMapActivity.class, intent).setup().get();
		MBSGallery floors = (MBSGallery) activity.findViewById(R.id.gallery_floor);
		StandIn.idleUntil(() -> floors.getAdapter() != null);

		assertNotNull("floors not loaded", floors.getAdapter());
		assertEquals(3, floors.getAdapter().getCount());
		assertEquals("明德购物中心", text(activity, R.id.map_title));
		// The first floor above ground is shown: B1 is below it and 2F above it.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.info_panel).getVisibility());
		assertEquals("1F", text(activity, R.id.title));
		assertEquals("服饰 咖啡", text(activity, R.id.storename));
		assertEquals(R.drawable.arrow_left_active, arrow(activity, R.id.floor_toggle));
		assertEquals(R.drawable.arrow_right_active, arrow(activity, R.id.floor));

		floors.setSelection(2);
		assertEquals("2F", text(activity, R.id.title));
		assertEquals("餐饮 娱乐", text(activity, R.id.storename));
		assertEquals(R.drawable.arrow_left_active, arrow(activity, R.id.floor_toggle));
		assertEquals(R.drawable.arrow_right_end, arrow(activity, R.id.floor));
		floors.setSelection(0);
		assertEquals("B1", text(activity, R.id.title));
		assertEquals(R.drawable.arrow_left_end, arrow(activity, R.id.floor_toggle));

		activity.findViewById(R.id.quit).performClick();
		assertTrue(activity.isFinishing());
	}
}
