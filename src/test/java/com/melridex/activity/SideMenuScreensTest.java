package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.MapDatabaseHelper;
import com.melridex.model2.Brand;
import com.melridex.model2.Mall;
import com.melridex.model2.Store;
import com.melridex.mbsmap.StandIn;
import com.melridex.stubs.ApiServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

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
		CityInfoStore.getInstance().city = null;
	}

	@Test
	public void favouritesShowVenuesBrandsAndStoresOnTheirOwnPages() throws Exception {
		// signed in as user 42
		app.getSharedPreferences("SharePeferenceName", 0).edit().putString("UidKey", "42").commit();
		MyFavoriteActivity screen = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		assertEquals(3, screen.viewPager.getAdapter().getCount());

		// the reply to favorite?act=get (shared/notes/protocol.md A16)
		String reply = "<favorites>"
				+ "<malls><mall spid=\"7\" discount=\"3\" lat=\"31.2\" lng=\"121.5\" nm=\"中心广场\"/></malls>"
				+ "<stores><store ntid=\"501\" spid=\"7\" frno=\"2\" brid=\"88\" nm=\"咖啡小馆\" spnm=\"中心广场\"/></stores>"
				+ "<brands><brand id=\"88\" nm=\"咖啡\" num=\"5\"/></brands>"
				+ "</favorites>";
		screen.callback.onDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8))), "bXlfZmF2b3JpdGVfaW5mbw");

		// tabs: 商场 (page 0), 品牌 (page 1), 店铺 (page 2)
		ListAdapter malls = screen.listView1.getAdapter();
		ListAdapter brands = screen.listView2.getAdapter();
		ListAdapter stores = screen.listView3.getAdapter();
		assertEquals("中心广场", ((Mall) malls.getItem(0)).name);
		assertEquals("咖啡", ((Brand) brands.getItem(0)).name);
		assertEquals("咖啡小馆", ((Store) stores.getItem(0)).name);
		View row = stores.getView(0, null, screen.listView3);
		assertEquals("咖啡小馆", ((TextView) row.findViewById(R.id.list_item_title)).getText().toString());
		assertEquals("中心广场", ((TextView) row.findViewById(R.id.list_item_description)).getText().toString());
		row = malls.getView(0, null, screen.listView1);
		assertEquals("3 条优惠", ((TextView) row.findViewById(R.id.list_item_description)).getText().toString());
	}

	@Test
	public void offlineMapsListTheCitiesToDownloadAndLeavingReleasesTheManager() throws Exception {
		MapDatabaseHelper.getInstance().getWritableDatabase().delete("table_city", null, null);
		ApiServer server = new ApiServer(new File("stubs/server/data"), 7200);
		server.start(ApiServer.settingPort(new File("src/main/AndroidManifest.xml")));
		try {
			OffLineMapActivity.downloadManager = null;
			ActivityController<OffLineMapActivity> controller = Robolectric.buildActivity(OffLineMapActivity.class)
					.setup();
			OffLineMapActivity screen = controller.get();
			StandIn.idleUntil(() -> screen.adapter1 != null);
			assertNotNull("no city list", screen.adapter1);
			assertSame(screen.adapter1, screen.listView1.getAdapter());
			assertEquals(12, screen.adapter1.getCount());
			assertEquals(View.VISIBLE, screen.emptyView1.getVisibility());
			// nothing downloaded yet
			assertEquals(View.GONE, screen.emptyView2.getVisibility());

			screen.finish();
			StandIn.idleUntil(() -> OffLineMapActivity.downloadManager == null);
			assertNull(OffLineMapActivity.downloadManager);
		} finally {
			server.stop();
		}
	}

	@Test
	public void aboutRecommendsTheAppThroughTheChatApp() {
		WXAPIFactory.SENT.clear();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.getFooterView().findViewById(R.id.about_refresh_bt).performClick();
		assertNotNull("no share dialog", about.shareDialog);
		assertTrue(about.shareDialog.isShowing());

		about.shareDialog.findViewById(R.id.share_login_bt).performClick();
		assertEquals(1, WXAPIFactory.SENT.size());
		SendMessageToWX.Req sent = WXAPIFactory.SENT.get(0);
		assertEquals(about.getString(R.string.share_description), sent.message.description);
		assertTrue(sent.message.thumbData.length > 0);
		assertSame(about.wxApi, app.getWxApi());
		assertTrue(app.isRegistered());
	}
}
