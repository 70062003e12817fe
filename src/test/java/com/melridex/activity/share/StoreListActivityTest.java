package com.melridex.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.mbsmap.CityInfoStore;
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
import org.robolectric.shadows.ShadowActivity;

/** A venue's store directory, against the API stand-in's directory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class StoreListActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start(3600);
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

	@Test
	public void aStoreFoundByNameIsHandedBackToTheIndoorMap() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class);
		intent.putExtra("id", "10101");
		intent.putExtra("nm", "明德购物中心");
		StoreListActivity activity = Robolectric.buildActivity(StoreListActivity.class, intent).setup().get();
		ListView stores = (ListView) activity.findViewById(R.id.storeList);
		StandIn.idleUntil(() -> stores.getAdapter() != null);
		assertNotNull("directory not loaded", stores.getAdapter());
		assertEquals(16, stores.getAdapter().getCount());

		activity.searchEdit.setText("咖啡");
		assertEquals(1, stores.getAdapter().getCount());
		stores.performItemClick(null, 0, 0);

		assertTrue(activity.isFinishing());
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(4789198, shadow.getResultCode());
		assertEquals("1010114", shadow.getResultIntent().getStringExtra("StoreId"));
		assertEquals("1", shadow.getResultIntent().getStringExtra("FloorNum"));
	}
}
