/*
 * Covers three screens opened from the side menu: the favourites pager, the offline map list and
 * the about screen. setUp runs StandIn.startUp as the launcher would and then clears the stored
 * city, and each test starts its own ApiServer and stops it in a finally block. The favourites
 * test first records three favourites through RequestTask, one request at a time, and then reads
 * them back tab by tab. The offline test downloads Beijing, opens a venue map after the server has
 * stopped, and deletes the download again. The about test walks the footer's market, share,
 * feedback and disclaimer buttons and the share dialog's Weibo, SMS and chat entries.
 */
package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.data.ApiUrls;
import com.melridex.layout.MenuDialog;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.MapDatabaseHelper;
import com.melridex.mbsmap.MapItemConfig;
import com.melridex.mbsmap.MapTouches;
import com.melridex.mbsmap.RequestTask;
import com.melridex.mbsmap.ResultListener;
import com.melridex.model2.Brand;
import com.melridex.model2.Mall;
import com.melridex.mbsmap.StandIn;
import com.melridex.sns.download.OfflineMapManager;
import com.melridex.sns.sina.NewSinaWeibo;
import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.TokenStore;
import com.melridex.stubs.ApiServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

/** The screens of the side menu: favourites, offline maps, about. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class SideMenuScreensTest {

	private MelridexApp app;

	@Before
	public void setUp() {
		app = (MelridexApp) RuntimeEnvironment.getApplication();
		// what the launcher's start-up does
		StandIn.startUp();
		// The city is cleared after start-up, so each test stores the city it needs itself.
		CityInfoStore.getInstance().city = null;
	}

	@Test
	public void favouritesShowVenuesBrandsAndStoresOnTheirOwnPages() throws Exception {
		// The screen is built before any user id is stored, so it can only ask for sign-in through
		// a toast.
		Robolectric.buildActivity(MyFavoriteActivity.class).setup();
		assertEquals("请登录!", ShadowToast.getTextOfLatestToast());

		ApiServer server = StandIn.start(3600);
		try {
			StandIn.storeBeijing();
			// signed in as 2001000004, who keeps a venue, a store and a brand (as the detail screens set them)
			app.getSharedPreferences("SharePeferenceName", 0).edit().putString("UidKey", "2001000004").commit();
			// A one-element array lets the anonymous listener hand its document to the polling
			// lambda, which can only read effectively final locals.
			Document[] answer = new Document[1];
			// Three favourite-set requests for user 2001000004 in city 010, with type arguments 1,
			// 3 and 2 and ids 10101, 1010112 and 501; each one is awaited before the next is sent.
			for (String request : new String[] { ApiUrls.buildFavoriteSetUrl("010", "1", "2001000004", "10101", "1"),
					ApiUrls.buildFavoriteSetUrl("010", "3", "2001000004", "1010112", "1"),
					ApiUrls.buildFavoriteSetUrl("010", "2", "2001000004", "501", "1") }) {
				// The slot is reset for each request; otherwise the previous answer would satisfy
				// the wait at once.
				answer[0] = null;
				// Only onDocument records anything, so an error or a text answer leaves answer[0]
				// null and the assertion after the wait fails, naming the request.
				new RequestTask(new ResultListener() {
					public void onStream() {
					}

					public void onKey(String key) {
					}

					public void onError(String key, ErrorCode error) {
					}

					public void onText(String text, String key) {
					}

					public void onDocument(Document document, String key) {
						answer[0] = document;
					}
				}).load(request);
				StandIn.idleUntil(() -> answer[0] != null);
				assertNotNull("not kept: " + request, answer[0]);
			}
			MyFavoriteActivity screen = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
			// Three pages, one per favourite type.
			assertEquals(3, screen.viewPager.getAdapter().getCount());
			// The store list is the third to get its adapter, and the wait on it comes before all
			// three adapters are read.
			StandIn.idleUntil(() -> screen.listView3.getAdapter() != null);

			// tabs: 商场 (page 0), 品牌 (page 1), 店铺 (page 2)
			ListAdapter malls = screen.listView1.getAdapter();
			ListAdapter brands = screen.listView2.getAdapter();
			ListAdapter stores = screen.listView3.getAdapter();
			// The mall and brand adapters return model objects from getItem, while the store row
			// is checked through its built view.
			assertEquals("明德购物中心", ((Mall) malls.getItem(0)).name);
			assertEquals("木槿服饰", ((Brand) brands.getItem(0)).name);
			View row = stores.getView(0, null, screen.listView3);
			assertEquals("简衣坊", ((TextView) row.findViewById(R.id.list_item_title)).getText().toString());
			assertEquals("明德购物中心", ((TextView) row.findViewById(R.id.list_item_description)).getText().toString());
			row = malls.getView(0, null, screen.listView1);
			// The mall row's description shows the mall's discount count.
			assertEquals("6 条优惠", ((TextView) row.findViewById(R.id.list_item_description)).getText().toString());

			// The footer's franBtn switches the pager to page 1.
			screen.getFooterView().findViewById(R.id.franBtn).performClick();
			assertEquals(1, screen.viewPager.getCurrentItem());

			// rows open the venue's map, the store on its floor and the brand
			screen.listView1.performItemClick(null, 0, 0);
			// performItemClick with a null view and id 0 still reaches the list's item listener;
			// the mall row passes its id, 10101.
			assertEquals("10101", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
			screen.listView3.performItemClick(null, 0, 0);
			Intent store = shadowOf(screen).getNextStartedActivity();
			assertEquals(IndoorMapActivity.class.getName(), store.getComponent().getClassName());
			// Store rows open IndoorMapActivity with the store id and floor number extras, joined
			// here with a space so one comparison checks both.
			assertEquals("1010112 1", store.getStringExtra("StoreId") + " " + store.getStringExtra("FloorNum"));
			screen.listView2.performItemClick(null, 0, 0);
			assertEquals(BrandDetailActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void offlineMapsListTheCitiesToDownloadAndLeavingReleasesTheManager() throws Exception {
		// Emptying table_city keeps the first visit from taking its city list out of the database.
		MapDatabaseHelper.getInstance().getWritableDatabase().delete("table_city", null, null);
		// The server is built and started by hand on the manifest's port, instead of through
		// StandIn.start.
		ApiServer server = new ApiServer(new File("stubs/server/data"), 7200);
		server.start(ApiServer.settingPort(new File("src/main/AndroidManifest.xml")));
		try {
			// The download manager is a static field that outlives activities, so it is cleared
			// before the screen is built and must be null again after finish.
			OffLineMapActivity.downloadManager = null;
			// as the side menu's offline row opens it
			ActivityController<OffLineMapActivity> controller = Robolectric.buildActivity(OffLineMapActivity.class,
					new Intent(app, OffLineMapActivity.class)).setup();
			OffLineMapActivity screen = controller.get();
			// The city list arrives asynchronously, and adapter1 stays null until it does.
			StandIn.idleUntil(() -> screen.adapter1 != null);
			assertNotNull("no city list", screen.adapter1);
			assertSame(screen.adapter1, screen.listView1.getAdapter());
			assertEquals(12, screen.adapter1.getCount());
			assertEquals(View.VISIBLE, screen.emptyView1.getVisibility());
			// nothing downloaded yet
			assertEquals(View.GONE, screen.emptyView2.getVisibility());

			// Beijing's row starts its download: it moves to the downloaded list and reaches 100 %
			int beijing = 0;
			// Finds the position of the row titled 010.
			while (!((MapItemConfig) screen.adapter1.getItem(beijing)).title.equals("010")) {
				beijing++;
			}
			// Clicking the built row view starts that city's download.
			screen.adapter1.getView(beijing, null, screen.listView1).performClick();
			// Waits until the downloaded list exists and its first item has reached level 104,
			// which comes before marginTop is checked.
			StandIn.idleUntil(() -> screen.adapter2 != null && ((MapItemConfig) screen.adapter2.getItem(0)).level == 104);
			// the step that set that level posts its list update while it holds the manager's class lock
			synchronized (OfflineMapManager.class) {
				// Taking the lock blocks until the download step has left its locked section, so
				// its posted list update is queued before the main looper is drained.
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Beijing has left the list to download, so 12 becomes 11.
			assertEquals(11, screen.adapter1.getCount());
			// marginTop holds the progress percentage, which is 100 when the download is complete.
			assertEquals(100, ((MapItemConfig) screen.adapter2.getItem(0)).marginTop);
			View row = screen.adapter2.getView(0, null, screen.listView2);
			assertEquals("已下载", ((TextView) row.findViewById(R.id.offline_map_item_native_status)).getText().toString());

			screen.finish();
			// The release of the static manager can complete after finish() returns, so the test
			// waits for it.
			StandIn.idleUntil(() -> OffLineMapActivity.downloadManager == null);
			assertNull(OffLineMapActivity.downloadManager);
		} finally {
			server.stop();
		}
		// with the stand-in stopped, a Beijing venue's map opens from the downloaded files
		StandIn.storeBeijing();
		Intent venue = new Intent(app, IndoorMapActivity.class).putExtra("id", "10101").putExtra("nm", "明德购物中心");
		ActivityController<IndoorMapActivity> mapController = Robolectric.buildActivity(IndoorMapActivity.class, venue).setup();
		IndoorMapActivity map = mapController.get();
		// Feature 1010114 appearing on the map view shows the venue was drawn from downloaded
		// files, since the server is stopped by now.
		StandIn.idleUntil(() -> MapTouches.hasFeature(map.mapView, 1010114));
		assertTrue("map not opened offline", MapTouches.hasFeature(map.mapView, 1010114));
		// closed as the user closes it, so its loader leaves the shared map data manager
		map.findViewById(R.id.quit).performClick();
		// Robolectric does not run pause, stop and destroy after the quit click on its own, so the
		// controller drives them.
		mapController.pause().stop().destroy();

		// the offline screen again, its city list from the cache: deleting the last downloaded city
		// hides that list with its heading, and the city is among those to download again
		OffLineMapActivity again = Robolectric.buildActivity(OffLineMapActivity.class,
				new Intent(app, OffLineMapActivity.class)).setup().get();
		StandIn.idleUntil(() -> again.adapter2 != null);
		// The cancel button of the only downloaded row deletes that city.
		again.adapter2.getView(0, null, again.listView2).findViewById(R.id.btn_navigation_cancel).performClick();
		// The list to download grows back to 12 once the deleted city returns to it.
		StandIn.idleUntil(() -> again.adapter1.getCount() == 12);
		assertFalse("the deleted city's row shows", again.listView2.isShown());
		// adapter1.items is searched directly for an entry titled 010.
		assertTrue(again.adapter1.items.stream().anyMatch(city -> ((MapItemConfig) city).title.equals("010")));
	}

	@Test
	public void aboutRecommendsTheAppThroughWeiboSmsAndTheChatApp() throws Exception {
		// a market app is there to rate the app in
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
		// A ResolveInfo registered for the market intent lets the package manager resolve it, so
		// the rate button can start it.
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "market.example";
		store.activityInfo.name = "market.example.Details";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
		int port = ApiServer.settingPort(new File("src/main/AndroidManifest.xml"));
		ApiServer server = new ApiServer(new File("stubs/server/data"), 7200);
		server.start(port);
		try {
			// WXAPIFactory.SENT is static and collects every sent request, so it is cleared here
			// for the count of 1 below to belong to this test.
			WXAPIFactory.SENT.clear();
			AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
			about.getFooterView().findViewById(R.id.about_market_bt).performClick();
			// Only the data URI is compared, which carries the app's package name in its query.
			assertEquals(market.getData(), shadowOf(about).getNextStartedActivity().getData());

			// Weibo, signed out: the sign-in dialog
			about.getFooterView().findViewById(R.id.about_refresh_bt).performClick();
			// Without a Weibo token, the share dialog's detail button opens a MenuDialog and
			// starts no activity.
			assertNotNull("no share dialog", about.shareDialog);
			assertTrue(about.shareDialog.isShowing());
			about.shareDialog.findViewById(R.id.share_detail_bt).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof MenuDialog);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertNull(shadowOf(about).getNextStartedActivity());

			// signed in: the compose screen with the stand-in's download link
			TokenStore.saveToken(app, new AccessToken("token", "3600"));
			// The saved token and sns_type 1 together make the share path treat the user as signed
			// in to Weibo.
			app.getSharedPreferences("login_info", 0).edit().putInt("sns_type", 1).commit();
			about.getFooterView().findViewById(R.id.about_refresh_bt).performClick();
			about.shareDialog.findViewById(R.id.share_detail_bt).performClick();
			// The compose screen starts only after the link has arrived, so the test waits for any
			// started activity.
			StandIn.idleUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
			Intent compose = shadowOf(about).getNextStartedActivity();
			assertEquals(NewSinaWeibo.class.getName(), compose.getComponent().getClassName());
			String link = "http://127.0.0.1:" + port + "/img/app_download.png"; // params.tsv
			// The Weibo text is the wechat_share_url string followed directly by the download link
			// from the server.
			assertEquals(about.getString(R.string.wechat_share_url) + link, compose.getStringExtra("tag_weibo_content"));

			// SMS (a SIM is present), on a new page: the link goes to the clipboard
			AboutActivity sms = Robolectric.buildActivity(AboutActivity.class).setup().get();
			// A second about screen starts with a fresh shareDialog and a null wechatUrl.
			sms.getFooterView().findViewById(R.id.about_refresh_bt).performClick();
			sms.shareDialog.findViewById(R.id.share_sms_bt).performClick();
			ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
			// wechatUrl being set marks that the link has arrived, and the clipboard is checked
			// after that.
			StandIn.idleUntil(() -> sms.wechatUrl != null);
			// The clipboard holds the about_wechat string followed by the same link.
			assertEquals(sms.getString(R.string.about_wechat) + link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

			// the chat app: the web page is sent
			about.getFooterView().findViewById(R.id.about_refresh_bt).performClick();
			about.shareDialog.findViewById(R.id.share_login_bt).performClick();
			// Exactly one request was sent to the chat API.
			assertEquals(1, WXAPIFactory.SENT.size());
			SendMessageToWX.Req sent = WXAPIFactory.SENT.get(0);
			assertEquals("http://www.indoormap.example", sent.message.mediaObject.webpageUrl);
			assertEquals(about.getString(R.string.share_description), sent.message.description);
			assertTrue(sent.message.thumbData.length > 0);
			// The screen uses the application's shared chat API object, and the application
			// reports it as registered.
			assertSame(about.wxApi, app.getWxApi());
			assertTrue(app.isRegistered());

			about.getFooterView().findViewById(R.id.about_feedback_bt).performClick();
			// The feedback button opens a dialog titled 意见反馈.
			assertEquals("意见反馈", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
			about.getFooterView().findViewById(R.id.about_about_bt).performClick();
			TextView disclaimer = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.disclaimer_content);
			// The disclaimer text starts with two full-width spaces in front of the string
			// resource.
			assertEquals("　　" + about.getString(R.string.disclaimer_contents), disclaimer.getText().toString());

			// without a SIM card there is no SMS entry
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
					.setSimState(TelephonyManager.SIM_STATE_ABSENT);
			// The share dialog is opened again after the SIM state changes; the check is only that
			// the SMS entry is not VISIBLE, so GONE and INVISIBLE both pass.
			about.getFooterView().findViewById(R.id.about_refresh_bt).performClick();
			assertNotEquals(View.VISIBLE, about.shareDialog.findViewById(R.id.share_sms_bt).getVisibility());
		} finally {
			server.stop();
		}
	}
}
