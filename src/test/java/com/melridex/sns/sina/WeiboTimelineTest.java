/*
 * Checks the SDK layer without the compose screen. ShareResponse's web view must load an authorize
 * URL on the local server; StandIn.signIn answers that page, and the redirect goes back through
 * the view's WebViewClient, so the listener receives the token bundle. StatusesApi then posts a
 * unique text and requests the account's statuses, and WeiboParser must find that post first.
 * Callbacks may arrive on any thread, so Results puts every callback into a single blocking queue,
 * and the test takes them in order with next.
 */
package com.melridex.sns.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.StandIn;
import com.melridex.model2.Status;
import com.melridex.parser.WeiboParser;
import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.ShareResponse;
import com.melridex.sns.sina.sdk.WeiboAuth;
import com.melridex.sns.sina.sdk.WeiboAuthListener;
import com.melridex.sns.sina.sdk.WeiboDialogError;
import com.melridex.sns.sina.sdk.WeiboException;
import com.melridex.sns.sina.sdk.api.FeatureType;
import com.melridex.sns.sina.sdk.api.StatusesApi;
import com.melridex.stubs.ApiServer;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Signs in through the sign-in view, posts through StatusesApi and reads the account's timeline
 * back through StatusesApi and WeiboParser, all against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiboTimelineTest {

	private ApiServer server;

	/** Keeps what the SDK hands to its listeners, on whichever thread. */
	static final class Results implements RequestListener, WeiboAuthListener {
		/**
		 * Holds up to 10 callbacks; add throws IllegalStateException on the callback's thread once
		 * the queue is full.
		 */
		final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(10);

		public void onComplete(String response) {
			// The raw response body of a StatusesApi request.
			results.add(response);
		}

		public void onError(WeiboDialogError error) {
			results.add(error);
		}

		/**
		 * The values the sign-in view passes on once it takes the redirect.
		 */
		public void onComplete(Bundle values) {
			results.add(values);
		}

		public void onCancel() {
			// A cancel is queued as a String, so next(String.class) also accepts it.
			results.add("cancelled");
		}

		public void onWeiboException(WeiboException e) {
			results.add(e);
		}

		public void onWeiboDialogError(WeiboDialogError e) {
			results.add(e);
		}

		<T> T next(Class<T> type) throws InterruptedException {
			// Waits up to 10 s; a timeout yields null, which fails the isInstance check with the
			// message "got null".
			Object result = results.poll(10, TimeUnit.SECONDS);
			assertTrue("got " + result, type.isInstance(result));
			return type.cast(result);
		}
	}

	@Before
	public void setUp() throws Exception {
		NetworkState.getInstance().setContext(RuntimeEnvironment.getApplication());
		server = new ApiServer(new File("stubs/server/data"), 3600);
		// The server listens on the port read from the app's manifest.
		server.start(ApiServer.settingPort(new File("src/main/AndroidManifest.xml")));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void postedStatusComesBackInTheTimeline() throws Exception {
		// The sign-in view opens the stand-in's page; the page's answer goes back through the view.
		Results results = new Results();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShareResponse view = new ShareResponse(activity, WeiboAuth.getInstance("test-app", "http://app.example/back"));
		view.setAuthListener(results);
		// The sign-in page is the first child of the view's layout.
		WebView page = (WebView) view.getLayout().getChildAt(0);
		Uri authorize = Uri.parse(shadowOf(page).getLastLoadedUrl());
		// Confirms the authorize URL points at the local server.
		assertEquals("127.0.0.1", authorize.getHost());
		String redirect = StandIn.signIn(authorize, "小林逛街", "xiaolin-pass");
		// True means the view took the redirect itself and handed its values to the listener.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect));
		Bundle values = results.next(Bundle.class);
		AccessToken token = new AccessToken(values.getString("access_token"), values.getString("expires_in"));
		assertTrue(token.isValid());

		String text = "三楼新开的书店不错 " + System.nanoTime();
		new StatusesApi(token).update(text, null, null, results);
		// The update's response body is dropped; only that a String arrived is checked.
		results.next(String.class);
		new StatusesApi(token).requestStatuses("小林逛街", 0, 0, 50, 1, false, FeatureType.ALL, false, results);
		WeiboParser parser = new WeiboParser();
		assertTrue(parser.parse(results.next(String.class)));
		// Index 0 is the newest status, where the post just made must be.
		Status newest = (Status) parser.getStatuses().get(0);
		assertEquals(text, newest.text);
		assertNotNull(newest.user);
		assertEquals("小林逛街", newest.user.screenName);
	}

}
