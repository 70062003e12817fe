/*
 * Opens three screens directly with the id and nm extras they read, and checks what they show once
 * the local ApiServer answers: the promotion detail's title, time and content, the coupon's
 * picture, and the zoomable picture's drawn pixels. Every test runs setUp first, which routes
 * picture loads through streams and then starts the server; tearDown stops it after each test.
 * Clicks on a picture are checked by the intent they start, which is always ImageSacleActivity
 * carrying the full-size image URL in its id extra.
 */
package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.mbsmap.StandIn;
import com.melridex.stubs.ApiServer;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The screens nothing in the app starts (job J28), started with the extras they read, against the
 * API stand-in: a promotion (disdetail), a coupon picture and the zoomable picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class PromotionAndPictureScreensTest {

	private ApiServer server;
	private String images;

	@Before
	public void setUp() throws Exception {
		// This is set before any screen is built, so the picture loads in every test below go
		// through it.
		ImageSacleActivityTest.answerPicturesWithStreams();
		server = StandIn.start(3600);
		images = "http://127.0.0.1:" + ApiServer.settingPort(new File("src/main/AndroidManifest.xml")) + "/img/";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Both extras are always put; passing null for name leaves the nm extra present but null.
	 */
	private static Intent opening(Class<?> screen, String id, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("id", id);
		intent.putExtra("nm", name);
		return intent;
	}

	@Test
	public void promotionShowsTitleTimeContentAndOpensItsPicture() throws Exception {
		// Id 1 selects the promotion whose title, time and content are asserted below; nm is not
		// needed here.
		CoupleNewsActivity news = Robolectric.buildActivity(CoupleNewsActivity.class,
				opening(CoupleNewsActivity.class, "1", null)).setup().get();
		TextView title = (TextView) news.findViewById(R.id.couple_detail_title_tv);
		// Loading is asynchronous, so the main looper runs until the title has text before
		// anything else is checked.
		StandIn.idleUntil(() -> title.getText().length() > 0);

		assertEquals("明德购物中心周年庆", title.getText().toString());
		assertEquals("2026-12-01~2026-12-31", ((TextView) news.findViewById(R.id.couple_detail_time_tv)).getText().toString());
		assertTrue(((TextView) news.findViewById(R.id.couple_detail_content_tv)).getText().toString().startsWith("周年庆期间"));
		View picture = news.findViewById(R.id.couple_detail_iv);
		assertEquals(View.VISIBLE, picture.getVisibility());
		picture.performClick();
		Intent full = shadowOf(news).getNextStartedActivity();
		assertEquals(ImageSacleActivity.class.getName(), full.getComponent().getClassName());
		// The picture click forwards the full-size image URL, not the thumbnail, in the id extra.
		assertEquals(images + "ad_mall.png", full.getStringExtra("id"));
	}

	@Test
	public void couponPictureIsShownAndOpensTheFullPicture() throws Exception {
		CouponPictureActivity picture = Robolectric.buildActivity(CouponPictureActivity.class,
				opening(CouponPictureActivity.class, images + "ad_mall_thumb.png", images + "ad_mall.png")).setup().get();
		ImageView view = (ImageView) picture.findViewById(R.id.coupon_picture_image_view);
		StandIn.idleUntil(() -> view.getDrawable() != null);
		// A drawable width of 160 shows the thumbnail was decoded and set, not merely requested.
		assertEquals(160, view.getDrawable().getIntrinsicWidth());

		picture.findViewById(R.id.coupon_full_picture_btn).performClick();
		Intent full = shadowOf(picture).getNextStartedActivity();
		assertEquals(ImageSacleActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(images + "ad_mall.png", full.getStringExtra("id"));
		// Opening the full picture also finishes the coupon screen.
		assertTrue(picture.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void zoomablePictureIsDrawnZoomsAndCloses() throws Exception {
		ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class,
				opening(ImageZoomActivity.class, images + "logo_blue.png", null)).setup().get();
		// The reference colour is read from the same image file on disk at pixel (8, 8), so the
		// comparison needs no hard-coded colour value.
		int blue = BitmapFactory.decodeStream(new FileInputStream("stubs/server/data/img/logo_blue.png")).getPixel(8, 8);
		// The bitmap is sized from zoomView once, after setup, and the view is redrawn into it on
		// every poll.
		Bitmap screen = Bitmap.createBitmap(zoom.zoomView.getWidth(), zoom.zoomView.getHeight(), Bitmap.Config.ARGB_8888);
		// Polls until the picture has loaded and the centre of the drawn view has the logo's
		// colour.
		StandIn.idleUntil(() -> {
			zoom.zoomView.draw(new Canvas(screen));
			return screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2) == blue;
		});
		assertEquals(blue, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));

		// zoom controls: out, in

		ViewGroup controls = (ViewGroup) zoom.findViewById(R.id.image_zoom_view_controls);
		// Child 1 raises the zoom from 1 to 1.25, and child 0 then brings it back to 1, so one
		// press changes the zoom by 0.25 here.
		controls.getChildAt(1).performClick();
		assertEquals(1.25f, zoom.zoomState.getZoom(), 0.001f);
		controls.getChildAt(0).performClick();
		assertEquals(1f, zoom.zoomState.getZoom(), 0.001f);
		// The close control finishes the activity.
		zoom.findViewById(R.id.image_zoom_view_close).performClick();
		assertTrue(zoom.isFinishing());
	}
}
