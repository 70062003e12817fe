package com.melridex.mbsmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melridex.stubs.ApiServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;

/** Requests through RequestTask against the API stand-in: token, expiry and the local cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTaskTest {

	private static final int TOKEN_LIFETIME = 1;

	private ApiServer server;

	/** Keeps what RequestTask hands to its listener. */
	static final class Result implements ResultListener {
		Document document;
		ErrorCode error;

		public void onStream() {
		}

		public void onKey(String key) {
		}

		public void onError(String key, ErrorCode code) {
			error = code;
		}

		public void onText(String text, String key) {
		}

		public void onDocument(Document doc, String key) {
			document = doc;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = StandIn.start(TOKEN_LIFETIME);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Result load(String url) throws InterruptedException {
		Result result = new Result();
		new RequestTask(result).load(url);
		StandIn.idleUntil(() -> result.document != null || result.error != null);
		return result;
	}

	private static int cities(Result result) {
		assertNotNull("no document, error " + result.error, result.document);
		return result.document.getElementsByTagName("citycode").getLength();
	}

	@Test
	public void fetchesWithTokenRenewsExpiredTokenAndFallsBackToCache() throws Exception {
		Result first = load("citycode?");
		assertEquals(12, cities(first));
		String firstToken = AccessTokenManagerHolder.instance.accessToken;
		assertNotNull(firstToken);

		// The server lets the token expire while the app still holds it: 801002, new token, retry.
		Thread.sleep(TOKEN_LIFETIME * 1000 + 200);
		Result renewed = load("citycode?");
		assertEquals(12, cities(renewed));
		assertNotEquals(firstToken, AccessTokenManagerHolder.instance.accessToken);

		// With the server gone, the copy that the first answers left in the cache is served.
		File cached = new File(new RequestTask(null).buildLocalPath("citycode?"));
		for (int i = 0; i < 100 && !cached.exists(); i++) {
			Thread.sleep(20);
		}
		assertTrue(cached.exists());
		server.stop();
		server.start(0);
		Result offline = load("citycode?");
		assertEquals(12, cities(offline));
	}
}
