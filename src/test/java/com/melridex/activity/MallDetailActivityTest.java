/*
 * Checks the venue detail screen against the server, started with the same id and nm extras the
 * indoor map's title passes. Each test waits in open until the shop info and uid are loaded. It
 * then reads the phone, hours, address and folded texts, and follows the coupon row to either a
 * list or a single coupon. It also toggles following, opens map links and submits a telephone
 * correction. setUp signs an account in first, so the screen has a uid.
 */
package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.share.CouponActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The venue detail as the indoor map's title opens it, against the API stand-in (J12, J25). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class MallDetailActivityTest {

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

	/** The venue's detail, opened the way the indoor map's title opens it. */
	private static MallDetailActivity open(String venueId, String name) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallDetailActivity.class);
		intent.putExtra("id", venueId);
		intent.putExtra("nm", name);
		MallDetailActivity screen = Robolectric.buildActivity(MallDetailActivity.class, intent).setup().get();
		// Waits until both shopInfo and uid are set, so callers can read the detail views at once.
		StandIn.idleUntil(() -> screen.shopInfo != null && screen.uid != null);
		return screen;
	}

	private static String text(View section, int id) {
		// Reads a TextView inside one section row, since several rows reuse the same child ids,
		// such as sub_title_list_item_description.
		return ((TextView) section.findViewById(id)).getText().toString();
	}

	@Test
	public void theVenueShowsItsDetailCouponsAndFollowState() throws Exception {
		MallDetailActivity screen = open("10101", "明德购物中心");
		assertEquals("010-65550101", text(screen.findViewById(R.id.mall_detail_item_phone), R.id.sub_title_list_item_description));
		assertEquals("10:00-22:00", text(screen.findViewById(R.id.mall_detail_item_time), R.id.sub_title_list_item_description));
		assertEquals("北京市东城区明德路18号", text(screen.findViewById(R.id.mall_detail_item_address), R.id.mall_addr));
		assertEquals("最新官方微博", ((TextView) screen.findViewById(R.id.txt_weibo)).getText().toString());
		// bus and brief are folded at 70 characters, each with its expand row
		TextView bus = (TextView) screen.findViewById(R.id.mall_detail_item_bus).findViewById(R.id.sub_title_list_item_description);
		// Folded text is cut to exactly 70 characters; clicking the shopsummary row expands the
		// bus text beyond that.
		assertEquals(70, bus.getText().length());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.shopsummary).getVisibility());
		screen.findViewById(R.id.shopsummary).performClick();
		assertTrue(bus.getText().length() > 70);
		TextView brief = (TextView) screen.findViewById(R.id.mall_detail_item_detail).findViewById(R.id.sub_title_list_item_description);
		// The brief is folded at 70 characters too, with btn_textMore_jianjie as its expand row.
		assertEquals(70, brief.getText().length());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_textMore_jianjie).getVisibility());

		// the venue's coupons (its own and its stores'): several open the coupon list
		TextView coupon = (TextView) screen.findViewById(R.id.txt_couponShow);
		// Coupons are not covered by open's wait, so the row is polled until it has text.
		StandIn.idleUntil(() -> coupon.getText().length() > 0);
		assertEquals("明德购物中心周年庆 全场满300减50", coupon.getText().toString());
		// With several coupons, the row opens CouponActivity carrying all six in the data extra.
		screen.findViewById(R.id.linear_zixun).performClick();
		Intent list = shadowOf(screen).getNextStartedActivity();
		assertEquals(CouponActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(6, ((java.util.ArrayList) list.getSerializableExtra("data")).size());

		// not followed yet; following is then reported by isfavorite to a new detail screen
		assertFalse(screen.isFollowed);
		screen.findViewById(R.id.back).performClick();
		StandIn.idleUntil(() -> screen.isFollowed);
		assertTrue(screen.isFollowed);
		// A second screen for the same venue reads the follow state from the server, then
		// unfollows with the same view.
		MallDetailActivity again = open("10101", "明德购物中心");
		StandIn.idleUntil(() -> again.isFollowed);
		assertTrue(again.isFollowed);
		again.findViewById(R.id.back).performClick();
		StandIn.idleUntil(() -> !again.isFollowed);
		assertFalse(again.isFollowed);

		// no map app installed: the address opens the web map
		again.findViewById(R.id.layout_clickable).performClick();
		// With no map app installed, the address row starts a view intent for the web map at the
		// venue's coordinates.
		Intent map = shadowOf(again).getNextStartedActivity();
		assertEquals("http://mo.amap.com/?q=39.9135,116.4102&name=明德购物中心&dev=0", map.getDataString());
		// with a map app installed, the chooser lists it and opens it at the venue
		android.content.pm.PackageInfo amap = new android.content.pm.PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		amap.applicationInfo = new android.content.pm.ApplicationInfo();
		amap.applicationInfo.packageName = amap.packageName;
		// The package is installed through the shadow package manager, so the screen finds the map
		// app on its next click.
		shadowOf(app.getPackageManager()).installPackage(amap);
		again.findViewById(R.id.layout_clickable).performClick();
		android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The chooser lists that one app and nothing else.
		assertEquals(1, chooser.getListView().getAdapter().getCount());
		// Picking row 0 starts the app's own scheme with the venue's name and coordinates and the
		// same dev=0.
		chooser.getListView().performItemClick(chooser.getListView().getAdapter().getView(0, null, chooser.getListView()), 0, 0);
		assertEquals("androidamap://viewMap?sourceApplication=mallguide&poiname=%E6%98%8E%E5%BE%B7%E8%B4%AD%E7%89%A9%E4%B8%AD%E5%BF%83&lat=39.9135&lon=116.4102&dev=0",
				shadowOf(again).getNextStartedActivity().getDataString());
	}

	@Test
	public void aVenueWithOneCouponOpensItAndTakesACorrection() throws Exception {
		MallDetailActivity screen = open("10102", "木语家居城");
		// This venue has no official posts, so the weibo heading shows the empty message instead.
		assertEquals("暂无微博信息", ((TextView) screen.findViewById(R.id.txt_weibo)).getText().toString());
		TextView coupon = (TextView) screen.findViewById(R.id.txt_couponShow);
		StandIn.idleUntil(() -> coupon.getText().length() > 0);
		// With exactly one coupon, the row opens that coupon's detail, passing its title as an
		// extra.
		screen.findViewById(R.id.linear_zixun).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("木语家居节 满千减百", detail.getStringExtra("title"));

		// a wrong telephone number, through the venue error dialog
		screen.findViewById(R.id.call).performClick();
		// The call button's dialog offers a phone-error entry, which opens the text input dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_error_mall_phone).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.sdk_input_content)).setText("010-62550199");
		input.findViewById(R.id.sdk_input_ok).performClick();
		// Waits for the toast shown once the correction has been submitted.
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.sdk_submit_success), ShadowToast.getTextOfLatestToast());
		// The server records the venue id, the code 1, the field tel and the new number.
		assertEquals("[10102, 1, tel, 010-62550199]", java.util.Arrays.toString(server.corrections().get(0)));
	}
}
