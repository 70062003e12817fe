package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.mbsmap.StandIn;
import com.melridex.mbsmap.StoragePaths;
import com.melridex.stubs.ApiServer;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The zoomable picture: its download from the API stand-in, its cache, its zoom controls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class ImageSacleActivityTest {

	private ApiServer server;
	private int port;

	/**
	 * On Android URL.getContent() answers a picture with its stream; the JVM's own image handlers
	 * would answer with an image producer, so pictures are given back as streams here.
	 */
	public static void answerPicturesWithStreams() {
		try {
			URLConnection.setContentHandlerFactory(type -> type.startsWith("image/") ? new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			} : null);
		} catch (Error alreadySet) {
			// set by an earlier test in this JVM
		}
	}

	@Before
	public void setUp() throws Exception {
		answerPicturesWithStreams();
		server = StandIn.start(3600);
		port = ApiServer.settingPort(new File("src/main/AndroidManifest.xml"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downloadedPictureIsCachedUnderItsAddress() throws Exception {
		String url = "http://127.0.0.1:" + port + "/img/logo_blue.png";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSacleActivity.class);
		intent.putExtra("id", url);
		ImageSacleActivity activity = Robolectric.buildActivity(ImageSacleActivity.class, intent).setup().get();
		File cached = new File(StoragePaths.buildTmpPath(url));
		cached.delete();

		// The task the screen runs when the picture is not in the cache yet.
		ImageSacleDownloadTask task = new ImageSacleDownloadTask(activity, (byte) 0);
		task.execute(url);
		assertNotNull(task.get(10, TimeUnit.SECONDS));
		assertEquals(new File("stubs/server/data/img/logo_blue.png").length(), cached.length());
	}

	@Test
	public void cachedPictureIsShownWithoutDownloadZoomsAndCloses() throws Exception {
		// an address the stand-in does not serve: only the cache has the picture
		String url = "http://127.0.0.1:" + port + "/img/cached_only.png";
		Files.copy(Paths.get("stubs/server/data/img/ad_mall.png"), Paths.get(StoragePaths.buildTmpPath(url)),
				StandardCopyOption.REPLACE_EXISTING);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSacleActivity.class);
		intent.putExtra("id", url);
		ImageSacleActivity activity = Robolectric.buildActivity(ImageSacleActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		assertEquals(320, activity.zoomView.getWidth());

		// zoom controls: out, in
		ViewGroup controls = (ViewGroup) activity.findViewById(R.id.image_zoom_view_controls);
		controls.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(384, activity.zoomView.getWidth());
		controls.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(307, activity.zoomView.getWidth()); // 320 x 1.2 x 0.8
		activity.findViewById(R.id.image_zoom_view_close).performClick();
		assertTrue(activity.isFinishing());
	}
}
