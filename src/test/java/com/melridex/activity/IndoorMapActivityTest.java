/*
 * Drives the indoor map screen under Robolectric against an ApiServer started through StandIn,
 * covering the floor gallery, deep links, store popups, sharing and name corrections. Each test
 * builds the activity and waits until the gallery or map has loaded, using StandIn.idleUntil or
 * the frame-stepping frames helper. It then clicks views and reads texts, arrow drawables and
 * started intents back through Robolectric shadows. setUp starts the server and stores the Beijing
 * city, and tearDown stops the server and clears the city singleton.
 */
package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.MBSGallery;
import com.melridex.mbsmap.MapTouches;
import com.melridex.mbsmap.StandIn;
import com.melridex.stubs.ApiServer;

import com.melridex.sns.sina.NewSinaWeibo;
import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.TokenStore;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** A venue's indoor map, against the API stand-in's floor lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class IndoorMapActivityTest {

	/**
	 * Started afresh before every test and stopped after it; the correction test reads back from
	 * it what the screen submitted.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		// Started before any activity is built, so requests made while the activity is set up find
		// it listening.
		server = StandIn.start(3600);
		StandIn.storeBeijing();
	}

	@After
	public void tearDown() {
		server.stop();
		// CityInfoStore is a singleton that outlives the test, so its city is cleared here;
		// otherwise the next test would begin with this one's city already set.
		CityInfoStore.getInstance().city = null;
	}

	private static String text(IndoorMapActivity activity, int id) {
		// Reads the current text of the view with the given id; a view that is not a TextView
		// would fail the cast.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int arrow(IndoorMapActivity activity, int id) {
		// Returns the drawable resource id that Robolectric records the ImageView's current image
		// as created from, so arrow states compare directly with R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The indoor map of venue 10101 (明德购物中心), opened by its id and name. */
	private static IndoorMapActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorMapActivity.class);
		intent.putExtra("id", "10101");
		intent.putExtra("nm", "明德购物中心");
		// setup() takes the activity through create, start, post-create, resume and becoming
		// visible, so its views exist on return, though content loaded from the server may still
		// be pending.
		return Robolectric.buildActivity(IndoorMapActivity.class, intent).setup().get();
	}

	@Test
	public void floorsLoadAndTheInfoPanelFollowsTheChosenFloor() throws Exception {
		IndoorMapActivity activity = open();
		MBSGallery floors = (MBSGallery) activity.findViewById(R.id.gallery_floor);
		// Waits until the gallery has an adapter, which these assertions take as the floor list
		// having been loaded.
		StandIn.idleUntil(() -> floors.getAdapter() != null);

		assertNotNull("floors not loaded", floors.getAdapter());
		// Three floors at positions 0 to 2: B1, 1F and 2F, as the later selections show.
		assertEquals(3, floors.getAdapter().getCount());
		assertEquals("明德购物中心", text(activity, R.id.map_title));
		// The first floor above ground is shown: B1 is below it and 2F above it.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.info_panel).getVisibility());
		assertEquals("1F", text(activity, R.id.title));
		assertEquals("服饰 咖啡", text(activity, R.id.storename));
		// On the middle floor both arrows are active; floor_toggle holds the left arrow and floor
		// the right one.
		assertEquals(R.drawable.arrow_left_active, arrow(activity, R.id.floor_toggle));
		assertEquals(R.drawable.arrow_right_active, arrow(activity, R.id.floor));

		// setSelection starts a glide rather than an instant change, so the title is polled frame
		// by frame until it reads 2F.
		floors.setSelection(2);
		glideTo(activity, "2F");
		assertEquals("2F", text(activity, R.id.title));
		assertEquals("餐饮 娱乐", text(activity, R.id.storename));
		assertEquals(R.drawable.arrow_left_active, arrow(activity, R.id.floor_toggle));
		// Position 2 is the last floor, so the right arrow shows its end image while the left
		// stays active.
		assertEquals(R.drawable.arrow_right_end, arrow(activity, R.id.floor));
		floors.setSelection(0);
		glideTo(activity, "B1");
		assertEquals("B1", text(activity, R.id.title));
		// At position 0 it is the left arrow that shows its end image.
		assertEquals(R.drawable.arrow_left_end, arrow(activity, R.id.floor_toggle));

		activity.findViewById(R.id.quit).performClick();
		// The quit button finishes the screen.
		assertTrue(activity.isFinishing());
	}

	/**
	 * Runs the main looper frame by frame, its clock going on 16 ms a frame, until done holds (the
	 * floor gallery's glide posts itself at once, so the looper is never idle while it runs).
	 */
	private static void frames(BooleanSupplier done) throws InterruptedException {
		// Each pass advances the clock by 16 ms. When the looper is idle, the thread sleeps 10 ms
		// of real time so replies from other threads can be posted; otherwise it runs one task.
		// The cap is 600 passes, 9.6 s of clock, after which it returns without failing and the
		// caller's assertions decide.
		for (int frame = 0; frame < 600 && !done.getAsBoolean(); frame++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				// One task at a time, so done is checked again after every frame of the glide.
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	private static void glideTo(IndoorMapActivity activity, String floor) throws InterruptedException {
		// Done once the info panel's title reads the wanted floor name.
		frames(() -> text(activity, R.id.title).equals(floor));
	}

	private static Intent next(IndoorMapActivity activity, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so two calls in a row check two
		// successive starts in order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		// The started screen is identified by the class name in the intent's component.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void aDeepLinkOpensItsFloorAndAStoreTappedOnTheMapOpensItsDetail() throws Exception {
		// floor=2 opens 2F. The venue name is URL-encoded twice here and only once in the flag
		// test, and both give the same title.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("diandaomap://indoor?venue=10101&floor=2&nm="
				+ URLEncoder.encode(URLEncoder.encode("明德购物中心", "utf8"), "utf8")));
		link.setClass(RuntimeEnvironment.getApplication(), IndoorMapActivity.class);
		IndoorMapActivity activity = Robolectric.buildActivity(IndoorMapActivity.class, link).setup().get();
		// The presence of feature 1010132 is taken as the sign that the floor named in the link
		// has been drawn.
		StandIn.idleUntil(() -> MapTouches.hasFeature(activity.mapView, 1010132));
		assertEquals("明德购物中心", text(activity, R.id.map_title));
		assertEquals("2F", text(activity, R.id.title));

		// The floor buttons go down and up the floors, and the map follows.
		activity.findViewById(R.id.map_floor_down).performClick();
		// Each button press starts a glide, so the title is polled until the next floor's name
		// appears: 2F to 1F to B1, then back up to 1F.
		glideTo(activity, "1F");
		activity.findViewById(R.id.map_floor_down).performClick();
		glideTo(activity, "B1");
		assertEquals("B1", text(activity, R.id.title));
		activity.findViewById(R.id.map_floor_up).performClick();
		glideTo(activity, "1F");
		assertEquals("1F", text(activity, R.id.title));
		// The map is touched only after feature 1010114 of 1F is present, not merely once the
		// title has changed.
		frames(() -> MapTouches.hasFeature(activity.mapView, 1010114));

		// A finger dragged across the map moves it as far as the finger went.
		assertEquals(-40, MapTouches.drag(activity.mapView, 40));

		// A store tapped on the map shows its popup, and the popup opens the store's detail.
		MapTouches.tapFeature(activity.mapView, 1010114);
		// The tap shows the popup and puts the store's name into the map's search-from text.
		assertEquals(View.VISIBLE, MapTouches.popup(activity.mapView).getVisibility());
		assertEquals("豆香咖啡", activity.mapView.getSearchFromText());
		MapTouches.tapPopup(activity.mapView);
		// The detail start is polled with frames, which also lets any work posted after the tap
		// run.
		frames(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent store = next(activity, StoreDetailActivity.class);
		// The store detail receives the store id, the store's name under StoreName and the venue
		// id under mallId.
		assertEquals("1010114", store.getStringExtra("id"));
		assertEquals("豆香咖啡", store.getStringExtra("StoreName"));
		assertEquals("10101", store.getStringExtra("mallId"));

		// The title and the locate button open the venue's detail.
		activity.findViewById(R.id.map_title).performClick();
		// Each click starts the venue detail with the same venue id; next consumes one start per
		// click.
		assertEquals("10101", next(activity, MallDetailActivity.class).getStringExtra("id"));
		activity.findViewById(R.id.locate).performClick();
		assertEquals("10101", next(activity, MallDetailActivity.class).getStringExtra("id"));
		activity.findViewById(R.id.quit).performClick();
	}

	@Test
	public void aDeepLinkWithAFlagWithoutValueStillOpensItsVenue() throws Exception {
		// A bare share flag with no value, placed before nm, must not stop the venue id and name
		// from being read.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("diandaomap://indoor?venue=10101&share&nm="
				+ URLEncoder.encode("明德购物中心", "utf8")));
		link.setClass(RuntimeEnvironment.getApplication(), IndoorMapActivity.class);
		IndoorMapActivity activity = Robolectric.buildActivity(IndoorMapActivity.class, link).setup().get();
		// No particular store is needed here, so the only wait is for a floor to be shown.
		StandIn.idleUntil(() -> MapTouches.floorShown(activity.mapView));
		assertEquals("明德购物中心", text(activity, R.id.map_title));
		activity.findViewById(R.id.quit).performClick();
	}

	/** Taps the store on the map, then the share button of its popup. */
	private static android.app.Dialog shareDialog(IndoorMapActivity activity) {
		// Each call taps the store again and returns the newest dialog, so a fresh share dialog is
		// opened for every channel tried.
		MapTouches.tapFeature(activity.mapView, 1010114);
		MapTouches.popup(activity.mapView).findViewWithTag("btn_left").performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void myPositionIsSharedToWeixinOrToTheWeiboComposeScreen() throws Exception {
		IndoorMapActivity activity = open();
		StandIn.idleUntil(() -> MapTouches.hasFeature(activity.mapView, 1010114));

		// SENT is a static list that outlives a test, so it is emptied before counting what this
		// share sends.
		WXAPIFactory.SENT.clear();
		shareDialog(activity).findViewById(R.id.info_ok).performClick();
		// info_ok sends exactly one message through the Weixin API.
		assertEquals(1, WXAPIFactory.SENT.size());
		WXMediaMessage sent = WXAPIFactory.SENT.get(0).message;
		// The link names the venue, the floor (1, for 1F) and the store's unit id; the description
		// must name both the venue and the store.
		assertEquals("http://map.indoor-share.example/m/seeme.html?venue=10101&floor=1&unit=1010114",
				sent.mediaObject.webpageUrl);
		assertTrue(sent.description, sent.description.contains("明德购物中心") && sent.description.contains("豆香咖啡"));

		// Not logged in to Weibo: the login panel comes up, and Back closes it before the screen.
		shareDialog(activity).findViewById(R.id.info_one).performClick();
		// Without a saved token, info_one opens the Weibo login panel inside this screen rather
		// than starting another activity.
		StandIn.idleUntil(() -> activity.findViewById(R.id.container_weibo).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.container_weibo).getVisibility());
		// Back is handled by the activity: with the panel open it hides only the panel, and the
		// screen stays open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.findViewById(R.id.container_weibo).getVisibility());
		assertFalse(activity.isFinishing());

		// Logged in: the compose screen opens with the link and a snapshot of the map.
		TokenStore.saveToken(activity, new AccessToken("token", "3600"));
		// Together with the saved token, this preference makes the next share go straight to the
		// compose screen.
		activity.getSharedPreferences("login_info", 0).edit().putInt("sns_type", 1).commit();
		shareDialog(activity).findViewById(R.id.info_one).performClick();
		StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent compose = next(activity, NewSinaWeibo.class);
		// The Weibo link is the Weixin link with stype=weibo appended.
		assertTrue(compose.getStringExtra("tag_weibo_content").contains(
				"http://map.indoor-share.example/m/seeme.html?venue=10101&floor=1&unit=1010114&stype=weibo"));
		// indoorBitmapUri holds a file path; a non-empty file shows the map snapshot was written.
		assertTrue(new File(compose.getStringExtra("indoorBitmapUri")).length() > 0);
		activity.findViewById(R.id.quit).performClick();
	}

	@Test
	public void signingInFromThePositionShareOpensTheComposeScreenWithTheMapSaved() throws Exception {
		// the home screen below, whose side menu shows the account
		Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		// The home screen was built and given window focus first, so it already exists under this
		// screen when sign-in completes.
		IndoorMapActivity activity = open();
		StandIn.idleUntil(() -> MapTouches.hasFeature(activity.mapView, 1010114));

		shareDialog(activity).findViewById(R.id.info_one).performClick();
		// Polled until shareHelper exposes its Weibo view, whose first child is the sign-in
		// WebView.
		StandIn.idleUntil(() -> activity.shareHelper.getWeiboView() != null);
		WebView page = (WebView) activity.shareHelper.getWeiboView().getLayout().getChildAt(0);
		// StandIn.signIn takes the URL the page last loaded, signs the account in and returns the
		// redirect the browser would follow next.
		String redirect = StandIn.signIn(Uri.parse(shadowOf(page).getLastLoadedUrl()), "明德购物中心", "mingde-pass");
		// The redirect is handed to the page's WebViewClient as a browser navigation would be;
		// from there the screen goes on to the compose screen.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
		StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent compose = next(activity, NewSinaWeibo.class);
		// The map snapshot is saved on this path too, as in the already logged-in case.
		assertTrue(new File(compose.getStringExtra("indoorBitmapUri")).length() > 0);
		activity.findViewById(R.id.quit).performClick();
	}

	@Test
	public void anUnnamedStoreTappedOnTheMapTakesItsNameAsACorrection() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("diandaomap://indoor?venue=10101&floor=2&nm="
				+ URLEncoder.encode(URLEncoder.encode("明德购物中心", "utf8"), "utf8")));
		link.setClass(RuntimeEnvironment.getApplication(), IndoorMapActivity.class);
		IndoorMapActivity activity = Robolectric.buildActivity(IndoorMapActivity.class, link).setup().get();
		// Store 1010142 on 2F has no name of its own.
		StandIn.idleUntil(() -> MapTouches.hasFeature(activity.mapView, 1010142));

		MapTouches.tapFeature(activity.mapView, 1010142);
		// Without a name, the popup's search text is the activity's default store name.
		assertEquals(activity.getDefaultStoreName(), activity.mapView.getSearchFromText());
		MapTouches.tapPopup(activity.mapView);
		// Polled until the newest dialog is the input dialog, recognised by its OK button, so no
		// other dialog is taken for it.
		frames(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sdk_input_ok) != null);
		android.app.Dialog input = ShadowDialog.getLatestDialog();
		((android.widget.EditText) input.findViewById(R.id.sdk_input_content)).setText("糖果小铺");
		input.findViewById(R.id.sdk_input_ok).performClick();
		// Waits until the server holds a correction and a toast has been shown.
		StandIn.idleUntil(() -> !server.corrections().isEmpty() && org.robolectric.shadows.ShadowToast.getLatestToast() != null);
		// The recorded correction holds the store id, the code 4, the field name and the typed
		// value, in that order.
		assertEquals("[1010142, 4, name, 糖果小铺]", java.util.Arrays.toString(server.corrections().get(0)));
		assertEquals(activity.getString(R.string.sdk_submit_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.quit).performClick();
	}
}
