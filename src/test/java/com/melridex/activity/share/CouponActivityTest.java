/*
 * Tests the coupon list under Robolectric three ways: with coupons passed in the intent, with
 * coupons fetched from the StandIn server for a venue, and with a first fetch that fails and a tap
 * that retries it. couponList builds the intent each test starts from, and each test then builds
 * the next activity from the intent the previous one recorded, from list row to detail to
 * full-size picture or to the city picker. setUp points the NetworkState and StoragePaths
 * singletons at the application before any activity is built.
 */
package com.melridex.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.CouponDetailActivity;
import com.melridex.activity.ImageSacleActivity;
import com.melridex.activity.SwitchCityActivity;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.StandIn;
import com.melridex.mbsmap.StoragePaths;
import com.melridex.model2.CouponInfo;
import com.melridex.stubs.ApiServer;
import com.melridex.webimage.WebImageView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The coupon list, a coupon's detail and the way on to its full-size picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class CouponActivityTest {

	@Before
	public void setUp() {
		NetworkState.getInstance().setContext(RuntimeEnvironment.getApplication());
		StoragePaths.getInstance().setRootDir(RuntimeEnvironment.getApplication(), "melridex");
	}

	private static Intent couponList(ArrayList<CouponInfo> coupons) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
		intent.putExtra("id", "10101");
		intent.putExtra("nm", "明德购物中心");
		intent.putExtra("couponType", "type_mall");
		// The last two tests pass null and then wait for a load, while the first passes its own
		// list and reads its rows at once.
		intent.putExtra("data", coupons);
		return intent;
	}

	@Test
	public void listedCouponOpensItsDetailAndItsFullPicture() {
		CouponInfo coupon = new CouponInfo();
		coupon.name = "甜心烘焙";
		coupon.title = "蛋糕八折";
		coupon.content = "凭券购买整个蛋糕享八折";
		coupon.range = "全店";
		coupon.startDate = "2024-05-01";
		coupon.endDate = "2024-05-07";
		coupon.smallImg = "http://127.0.0.1:1/img/cake.png";
		coupon.bigImg = "http://127.0.0.1:1/img/cake_big.png";
		coupon.srcNm = "商场活动";
		ArrayList<CouponInfo> coupons = new ArrayList<CouponInfo>();
		coupons.add(coupon);
		// The coupon is passed in the intent, so this test starts no server and needs no wait.
		CouponActivity list = Robolectric.buildActivity(CouponActivity.class, couponList(coupons)).setup().get();

		ListView listView = (ListView) list.findViewById(R.id.coupon_layout_list_view);
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("蛋糕八折", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("凭券购买整个蛋糕享八折", ((TextView) row.findViewById(R.id.desLinearLayout)).getText().toString());
		// Row dates keep only month and day, with start and end joined by a tilde.
		assertEquals("05-01~05-07", ((TextView) row.findViewById(R.id.dateTextView)).getText().toString());

		// The shadow's performItemClick clicks adapter position 0 directly, since this list has no
		// header row.
		shadowOf(listView).performItemClick(0);
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, detailIntent).setup().get();
		assertEquals("甜心烘焙", ((TextView) detail.findViewById(R.id.pl_name)).getText().toString());
		assertEquals("商场活动", ((TextView) detail.findViewById(R.id.coupon_source)).getText().toString());

		// The picture opens at full size.
		detail.findViewById(R.id.small_image).performClick();
		Intent pictureIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageSacleActivity.class.getName(), pictureIntent.getComponent().getClassName());
		// The full-size screen takes the picture address in its id extra, and it is the big image,
		// not the small one.
		assertEquals(coupon.bigImg, pictureIntent.getStringExtra("id"));
	}

	@Test
	public void venueCouponsComeFromTheStandInAndTheTitleSwitchesCity() throws Exception {
		// The try and finally stop the server even when an assertion fails.
		ApiServer server = StandIn.start(3600);
		try {
			// storeBeijing sets Beijing as the stored city, and the title later shows it after the
			// app name.
			StandIn.storeBeijing();
			Intent intent = couponList(null);
			intent.removeExtra("nm");
			ActivityController<CouponActivity> controller = Robolectric.buildActivity(CouponActivity.class, intent).setup();
			CouponActivity list = controller.get();
			// loaded turns true once the fetch has finished, whether it succeeded or not.
			StandIn.idleUntil(() -> list.loaded);

			// dismall: the coupons of venue 10101 in Beijing
			ListView listView = (ListView) list.findViewById(R.id.coupon_layout_list_view);
			assertEquals(6, listView.getAdapter().getCount());
			View row = listView.getAdapter().getView(0, null, listView);
			assertEquals("明德购物中心周年庆 全场满300减50", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
			assertEquals("12-01~01-31", ((TextView) row.findViewById(R.id.dateTextView)).getText().toString());
			shadowOf(listView).performItemClick(0);
			CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class,
					shadowOf(list).getNextStartedActivity()).setup().get();
			WebImageView picture = (WebImageView) detail.findViewById(R.id.small_image);
			// The detail's picture is fetched from the server, and displayed child 1 is what the
			// view shows once that image has arrived.
			StandIn.idleUntil(() -> picture.getDisplayedChild() == 1);
			assertEquals(1, picture.getDisplayedChild());

			TextView title = (TextView) list.findViewById(R.id.coupon_layout_navigation_title);
			assertEquals(list.getString(R.string.app_name) + "-北京", title.getText().toString());
			title.performClick();
			Intent picker = shadowOf(list).getNextStartedActivity();
			assertEquals(SwitchCityActivity.class.getName(), picker.getComponent().getClassName());
			// fromWhichActivity tells the picker which screen opened it.
			assertEquals("CouponActivity", picker.getStringExtra("fromWhichActivity"));
			// the city the picker chose, as CitySwitchTask stores it
			MelridexApp app = (MelridexApp) list.getApplication();
			// Sets the city as the picker's switch would, then pauses and resumes the list so that
			// resuming rereads the city into the title.
			app.setCityName("021");
			app.setDistrict("上海");
			controller.pause().resume();
			assertEquals(list.getString(R.string.app_name) + "-上海", title.getText().toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedLoadShowsTheEmptyMessageAndATapThereLoadsAgain() throws Exception {
		// No server runs yet, so this first load must fail.
		StandIn.storeBeijing();
		Intent intent = couponList(null);
		intent.removeExtra("nm");
		CouponActivity list = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
		// Up to 250 rounds of idling the main looper and sleeping 20 ms, about five seconds, for
		// the failed load to set loaded.
		for (int i = 0; i < 250 && !list.loaded; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(true, list.loaded);
		assertNotNull(list.findViewById(R.id.coupon_layout_empty_container));
		assertEquals(View.VISIBLE, list.findViewById(R.id.coupon_layout_empty_container).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.coupon_layout_list_container).getVisibility());

		ApiServer server = StandIn.start(3600);
		try {
			// A tap on the empty message resets loaded to false at once and fetches again, now
			// answered by the server started just above.
			list.findViewById(R.id.coupon_layout_empty_container).performClick();
			assertEquals(false, list.loaded);
			StandIn.idleUntil(() -> list.loaded);
			assertEquals(View.VISIBLE, list.findViewById(R.id.coupon_layout_list_container).getVisibility());
			assertEquals(6, ((ListView) list.findViewById(R.id.coupon_layout_list_view)).getAdapter().getCount());
		} finally {
			server.stop();
		}
	}
}
