package com.melridex.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.MainActivity;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.StoragePaths;
import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.stubs.ApiServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An account's Weibo timeline in the square, from the API stand-in's microblog service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class SquareActivityTest {

	private ApiServer server;
	private int port;

	@Before
	public void setUp() throws Exception {
		NetworkState.getInstance().setContext(RuntimeEnvironment.getApplication());
		StoragePaths.getInstance().setRootDir(RuntimeEnvironment.getApplication(), "melridex");
		port = ApiServer.settingPort(new File("src/main/AndroidManifest.xml"));
		server = new ApiServer(new File("stubs/server/data"), 3600);
		server.start(port);
	}

	@After
	public void tearDown() {
		server.stop();
		MainActivity.mShareHelper = null;
	}

	/** Signs in on the stand-in's sign-in page as a browser would; returns the token it hands out. */
	private AccessToken signIn(String account, String password) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://127.0.0.1:" + port + "/weibo/oauth2/authorize").openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setDoOutput(true);
		String form = "client_id=test-app&redirect_uri=" + URLEncoder.encode("http://app.example/back", "UTF-8")
				+ "&userId=" + URLEncoder.encode(account, "UTF-8") + "&passwd=" + password + "&action=submit";
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(302, connection.getResponseCode());
		Uri values = Uri.parse("http://app.example/back?" + Uri.parse(connection.getHeaderField("Location")).getFragment());
		return new AccessToken(values.getQueryParameter("access_token"), values.getQueryParameter("expires_in"));
	}

	@Test
	public void timelineShowsThePostsWithTheForwardedOne() throws Exception {
		MainActivity.mShareHelper = signIn("小林逛街", "xiaolin-pass");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class);
		intent.putExtra("nm", "小林逛街");
		SquareActivity activity = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
		for (int i = 0; i < 500 && activity.items == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertNotNull("no timeline", activity.items);

		ListView list = (ListView) activity.findViewById(R.id.shop_list);
		ListAdapter adapter = list.getAdapter();
		// Row 0 of the list is the pull-to-refresh header.
		View row = adapter.getView(1, null, list);
		assertEquals("小林逛街", ((TextView) row.findViewById(R.id.share_title)).getText().toString());
		assertEquals("周末去看看。", ((TextView) row.findViewById(R.id.share_price)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.share_content).getVisibility());
		assertEquals("B1层惠民超市周末特惠，会员满100减20。",
				((TextView) row.findViewById(R.id.share_count)).getText().toString());
	}
}
