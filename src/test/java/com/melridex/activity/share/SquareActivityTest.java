/*
 * Tests the square's Weibo timeline under Robolectric against the StandIn server's microblog
 * service. Each test signs an account in through the server's sign-in page and stores the token in
 * the static MainActivity.mShareHelper, which SquareActivity then uses, then waits for the
 * activity's items to load. setUp makes picture requests answer with streams through
 * ImageSacleActivityTest, and tearDown stops the server and clears the static token so that no
 * later test inherits it.
 */
package com.melridex.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.ImageSacleActivity;
import com.melridex.activity.ImageSacleActivityTest;
import com.melridex.activity.MainActivity;
import com.melridex.mbsmap.StandIn;
import com.melridex.model2.Status;
import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.WeiboDialogError;
import com.melridex.sns.sina.sdk.api.StatusesApi;
import com.melridex.stubs.ApiServer;

import java.io.File;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An account's Weibo timeline in the square, from the API stand-in's microblog service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class SquareActivityTest {

	private ApiServer server;
	private int port;

	@Before
	public void setUp() throws Exception {
		ImageSacleActivityTest.answerPicturesWithStreams();
		server = StandIn.start(3600);
		port = ApiServer.settingPort(new File("src/main/AndroidManifest.xml"));
	}

	@After
	public void tearDown() {
		server.stop();
		MainActivity.mShareHelper = null;
	}

	/** Signs in on the stand-in's sign-in page as a browser would; returns the token it hands out. */
	private AccessToken signIn(String account, String password) throws Exception {
		String redirect = StandIn.signIn(StandIn.signInPage(), account, password);
		// The redirect carries the token in its fragment, so the fragment is appended as a query
		// to a fixed address for Uri to read access_token and expires_in.
		Uri values = Uri.parse("http://app.example/back?" + Uri.parse(redirect).getFragment());
		return new AccessToken(values.getQueryParameter("access_token"), values.getQueryParameter("expires_in"));
	}

	@Test
	public void timelineShowsThePostsWithTheForwardedOne() throws Exception {
		MainActivity.mShareHelper = signIn("小林逛街", "xiaolin-pass");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class);
		intent.putExtra("nm", "小林逛街");
		SquareActivity activity = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
		// Up to 500 rounds of 20 ms looper idling plus a 20 ms sleep, about 20 seconds at most,
		// while the timeline loads into items.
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
		// The row of a forwarding post shows the forwarded post's block, whose text is read from
		// share_count.
		assertEquals(View.VISIBLE, row.findViewById(R.id.share_content).getVisibility());
		assertEquals("B1层惠民超市周末特惠，会员满100减20。",
				((TextView) row.findViewById(R.id.share_count)).getText().toString());
	}

	@Test
	public void reloadAddsTheNewPostFootFindsNothingOlderPictureOpensFullSize() throws Exception {
		MainActivity.mShareHelper = signIn("明德购物中心", "mingde-pass");
		SquareActivity activity = Robolectric.buildActivity(SquareActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class).putExtra("nm", "明德购物中心"))
				.setup().get();
		StandIn.idleUntil(() -> activity.items != null);
		// The account has two posts before this test adds one.
		assertEquals(2, activity.items.size());

		// The nanoTime suffix makes the text unique, so the check on the first item can match only
		// this post.
		String text = "新品发布会今晚七点 " + System.nanoTime();
		BlockingQueue<String> posted = new ArrayBlockingQueue<String>(1);
		// Posts through the API directly and off the main thread; the queue hands back the
		// response, and on error an empty string makes the length check fail.
		new StatusesApi(MainActivity.mShareHelper).update(text, null, null, new RequestListener() {
			public void onComplete(String response) {
				posted.add(response);
			}

			public void onError(WeiboDialogError error) {
				posted.add("");
			}
		});
		assertTrue(posted.poll(10, TimeUnit.SECONDS).length() > 0);
		// Reloading puts the new post first, at items index 0.
		activity.findViewById(R.id.reload_data).performClick();
		StandIn.idleUntil(() -> activity.items.size() > 2);
		assertEquals(3, activity.items.size());
		assertEquals(text, ((Status) activity.items.get(0)).text);

		// Asking for older posts finds none: a toast says so, the progress view hides, and the
		// count stays at 3.
		activity.loadMoreText.performClick();
		StandIn.idleUntil(() -> activity.loadMoreProgress.getVisibility() == View.GONE);
		assertEquals("暂无更新数据!", ShadowToast.getTextOfLatestToast());
		assertEquals(3, activity.items.size());

		// the oldest post has a picture: full window, then full size
		ListView list = (ListView) activity.findViewById(R.id.shop_list);
		// Adapter position 3 is items index 2, the oldest post, because row 0 is the header.
		list.getAdapter().getView(3, null, list).findViewById(R.id.share_photo).performClick();
		Dialog picture = ShadowDialog.getLatestDialog();
		assertTrue(picture.isShowing());
		View progress = picture.findViewById(R.id.couple_layout_progress_bar);
		StandIn.idleUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals(View.GONE, progress.getVisibility());
		// The original-size button starts the full-size screen with the post's originalPic as its
		// id extra.
		picture.findViewById(R.id.layout_orignal_btn).performClick();
		Intent full = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageSacleActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(((Status) activity.items.get(2)).originalPic, full.getStringExtra("id"));
	}
}
