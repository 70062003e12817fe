package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.StandIn;
import com.melridex.mbsmap.StoragePaths;
import com.melridex.stubs.ApiServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store detail as the indoor map opens it (J13) and its correction menu (J25). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class StoreDetailActivityTest {

	@Before
	public void setUp() {
		NetworkState.getInstance().setContext(RuntimeEnvironment.getApplication());
		StoragePaths.getInstance().setRootDir(RuntimeEnvironment.getApplication(), "melridex");
	}

	@Test
	public void theFavouriteButtonAsksASignedOutUserToSignIn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class);
		intent.putExtra("id", "1010114");
		intent.putExtra("mallId", "10101");
		intent.putExtra("StoreName", "豆香咖啡");
		StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		LinearLayout popup = (LinearLayout) activity.findViewById(R.id.weibo_layout);
		assertEquals(View.GONE, popup.getVisibility());

		activity.findViewById(R.id.share).performClick();

		// Not signed in: the favourite toggle shows the sign-in view instead of sending a request.
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals(1, popup.getChildCount());
		assertEquals("zan", activity.action);
	}

	/** The store's detail, opened the way the indoor map opens a tapped store, once it and its coupons are shown. */
	private static StoreDetailActivity open(String storeId, String name) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class);
		intent.putExtra("id", storeId);
		intent.putExtra("mallId", "10101");
		intent.putExtra("CityCode", "010");
		intent.putExtra("StoreName", name);
		StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
		StandIn.idleUntil(() -> activity.store != null && activity.weiboLayout.hasOnClickListeners());
		// and its favourite state has come, as a user sees it before a tap: each request's thread ends once its answer is posted
		StandIn.idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("MBSConnection Handler")));
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void theStoreShowsItsDetailCouponAndFavouriteAndTakesACorrection() throws Exception {
		ApiServer server = StandIn.start(3600);
		try {
			StandIn.storeBeijing();
			// signed in with the microblog account 2001000001, as the app stores it
			MelridexApp app = (MelridexApp) RuntimeEnvironment.getApplication();
			StandIn.signedIn(app, "2001000001");
			StoreDetailActivity activity = open("1010112", "简衣坊");
			assertEquals("木槿服饰", activity.storeName);
			LinearLayout tags = (LinearLayout) activity.findViewById(R.id.ll_tag_container);
			assertEquals("010-65550121", ((TextView) tags.getChildAt(0).findViewById(R.id.brand_detail_tag_content)).getText().toString());
			TextView description = (TextView) activity.findViewById(R.id.short_description);
			assertEquals(70, description.getText().length());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.expand_layout).getVisibility());
			assertEquals("暂无微博信息", ((TextView) activity.findViewById(R.id.store_detail_contact_text)).getText().toString());

			// its one coupon opens the coupon's detail
			assertEquals("简衣坊冬装八折", ((TextView) activity.findViewById(R.id.brand_detail_tag_content)).getText().toString());
			activity.findViewById(R.id.wv_share_layout).performClick();
			Intent coupon = shadowOf(activity).getNextStartedActivity();
			assertEquals(CouponDetailActivity.class.getName(), coupon.getComponent().getClassName());
			assertEquals("简衣坊全场冬装八折，会员再享九五折。", coupon.getStringExtra("content"));

			// a favourite set here is reported by isfavorite to a new detail screen
			assertFalse(activity.isFocused);
			activity.findViewById(R.id.share).performClick();
			StandIn.idleUntil(() -> activity.isFocused);
			assertTrue(activity.isFocused);
			StoreDetailActivity again = open("1010112", "简衣坊");
			StandIn.idleUntil(() -> again.isFocused);
			assertTrue(again.isFocused);
			again.findViewById(R.id.share).performClick();
			StandIn.idleUntil(() -> !again.isFocused);
			assertFalse(again.isFocused);

			// the correction menu: a new telephone number
			again.findViewById(R.id.ll_favorite).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.sdk_menu_settel).performClick();
			Dialog input = ShadowDialog.getLatestDialog();
			((EditText) input.findViewById(R.id.sdk_input_content)).setText("010-65550199");
			input.findViewById(R.id.sdk_input_ok).performClick();
			StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals(again.getString(R.string.sdk_submit_success), ShadowToast.getTextOfLatestToast());
			assertEquals("[1010112, 4, tel, 010-65550199]", java.util.Arrays.toString(server.corrections().get(0)));
		} finally {
			server.stop();
		}
	}
}
