package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.share.CouponActivity;
import com.melridex.activity.share.MallListActivity;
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

/** The brand detail as the home screen's brand ad opens it, against the API stand-in (J14). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class BrandDetailActivityTest {

	private MelridexApp app;
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		app = (MelridexApp) RuntimeEnvironment.getApplication();
		server = StandIn.start(3600);
		StandIn.storeBeijing();
		// signed in with the microblog account 2001000001, as the app stores it
		StandIn.signedIn(app, "2001000001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The brand's detail, opened the way the home screen's brand ad opens it. */
	private static BrandDetailActivity open() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class);
		intent.putExtra("id", "501");
		intent.putExtra("nm", "木槿服饰");
		BrandDetailActivity screen = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
		StandIn.idleUntil(() -> screen.floorList != null && screen.resultList != null);
		return screen;
	}

	@Test
	public void theBrandShowsItsNearestBranchesCouponsAndFavourite() throws Exception {
		BrandDetailActivity screen = open();
		assertEquals("木槿服饰", ((TextView) screen.findViewById(R.id.weibo_title)).getText().toString());
		assertEquals(70, ((TextView) screen.findViewById(R.id.brand_basic_description)).getText().length());
		assertEquals(View.VISIBLE, screen.commentPanel.getVisibility());

		// six branches: the five nearest to the city's centre are listed, nearest first
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.brand_detail_store_ll);
		assertEquals(5, rows.getChildCount());
		String[] venues = new String[5];
		for (int i = 0; i < 5; i++) {
			venues[i] = ((TextView) rows.getChildAt(i).findViewById(R.id.ad_detail_desc_tv)).getText().toString();
		}
		assertEquals("[明德购物中心, 明德购物中心, 明德购物中心, 木语家居城, 木语家居城]", java.util.Arrays.toString(venues));
		rows.getChildAt(3).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(IndoorMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("10102", map.getStringExtra("id"));
		assertEquals("1010202", map.getStringExtra("StoreId"));

		// "more" lists all six in the venue list
		assertEquals(View.VISIBLE, screen.followButton.getVisibility());
		screen.followButton.performClick();
		// delivered as the platform delivers it, through a parcel
		android.os.Parcel parcel = android.os.Parcel.obtain();
		shadowOf(screen).getNextStartedActivity().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent more = Intent.CREATOR.createFromParcel(parcel);
		MallListActivity list = Robolectric.buildActivity(MallListActivity.class, more).setup().get();
		assertEquals(6, ((android.widget.ListView) list.findViewById(R.id.malllist_layout_list_view)).getAdapter().getCount());

		// the brand's coupons in the city: several open the coupon list
		assertEquals("简衣坊冬装八折", ((TextView) screen.findViewById(R.id.brand_detail_tv)).getText().toString());
		screen.leftPanel.performClick();
		assertEquals(CouponActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// a favourite set here is reported by isfavorite to a new detail screen
		assertFalse(screen.focusedFlag);
		screen.logoView.performClick();
		StandIn.idleUntil(() -> screen.focusedFlag);
		BrandDetailActivity again = open();
		StandIn.idleUntil(() -> again.focusedFlag);
		assertTrue(again.focusedFlag);
	}
}
