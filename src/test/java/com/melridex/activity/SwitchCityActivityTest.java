package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.widget.ListView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.share.CouponActivity;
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
import org.robolectric.annotation.Config;

/** Picking a city from the coupon list's title, against the API stand-in's city list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class SwitchCityActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start(3600);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void cityPickedFromTheCouponListBecomesTheAppsCity() throws Exception {
		Intent coupons = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
		coupons.putExtra("couponType", "type_mall");
		coupons.putExtra("data", new ArrayList<Object>());
		Activity couponList = Robolectric.buildActivity(CouponActivity.class, coupons).setup().get();
		couponList.findViewById(R.id.coupon_layout_navigation_title).performClick();
		Intent pickerIntent = shadowOf(couponList).getNextStartedActivity();
		assertEquals(SwitchCityActivity.class.getName(), pickerIntent.getComponent().getClassName());

		SwitchCityActivity picker = Robolectric.buildActivity(SwitchCityActivity.class, pickerIntent).setup().get();
		StandIn.idleUntil(() -> picker.cityAdapter != null);
		assertNotNull("no city list", picker.cityAdapter);
		ArrayList cities = picker.cityAdapter.getFilteredItems();
		int index = -1;
		for (int i = 0; i < cities.size(); i++) {
			if ("成都".equals(((ShapeInfo) ((Pair) cities.get(i)).second).name)) {
				index = i;
			}
		}
		assertTrue(index >= 0);
		// The list's first row is the located-city header.
		ListView list = (ListView) picker.findViewById(R.id.city_list);
		list.performItemClick(null, index + 1, 0);
		StandIn.idleUntil(picker::isFinishing);

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		MelridexApp app = (MelridexApp) picker.getApplication();
		assertEquals("028", app.getCityName());
		assertEquals("成都", app.getDistrict());
		ShapeInfo stored = CityInfoStore.getInstance().getCity(app);
		// The stored city keeps the longitude in type and the latitude in value.
		assertEquals("104.0668", stored.type);
		assertEquals("30.5728", stored.value);
	}
}
