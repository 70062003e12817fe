/*
 * Drives NewSinaWeibo, the compose screen, against the API server that StandIn runs. signIn gets a
 * token from the server's sign-in page and stores token and user the way the sign-in callbacks do.
 * compose opens the screen through WeiboLauncher as a share action would. send taps submit and
 * waits for the request to end. The first test follows a post from the character counter and
 * emoticon grid, through a location tag, into the account's timeline in SquareActivity. The second
 * checks that each failure shows its toast and leaves the screen open. MainActivity.mShareHelper
 * is static state shared between tests.
 */
package com.melridex.sns.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.MainActivity;
import com.melridex.activity.share.SquareActivity;
import com.melridex.mbsmap.StandIn;
import com.melridex.model2.ListEntry;
import com.melridex.sns.sina.sdk.AccessToken;
import com.melridex.sns.utils.SessionManager;
import com.melridex.sns.utils.WeiboLauncher;
import com.melridex.stubs.ApiServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Posting to the microblog service from the compose screen, as the share actions open it (job J21). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class NewSinaWeiboTest {

	private MelridexApp app;
	private ApiServer server;
	private int port;

	@Before
	public void setUp() throws Exception {
		// The cast holds only because the class's @Config names MelridexApp; setCityCode, used
		// later, needs that type.
		app = (MelridexApp) RuntimeEnvironment.getApplication();
		server = StandIn.start(3600);
		port = ApiServer.settingPort(new File("src/main/AndroidManifest.xml"));
		StandIn.storeBeijing();
	}

	@After
	public void tearDown() {
		server.stop();
		// mShareHelper is static, so without this reset a token set in one test would carry over
		// into the next.
		MainActivity.mShareHelper = null;
	}

	/** Signs in on the stand-in's page and keeps token and user as the sign-in view's callbacks do. */
	private void signIn(String account, String password) throws Exception {
		String redirect = StandIn.signIn(StandIn.signInPage(), account, password);
		// The redirect carries its values in the URL fragment; putting the fragment after "?" lets
		// getQueryParameter read access_token, expires_in and uid from it.
		Uri values = Uri.parse("http://app.example/back?" + Uri.parse(redirect).getFragment());
		MainActivity.mShareHelper = new AccessToken(values.getQueryParameter("access_token"),
				values.getQueryParameter("expires_in"));
		ListEntry user = new ListEntry();
		// SessionManager keeps the service's uid in title and the account name in subtitle.
		user.title = values.getQueryParameter("uid");
		user.subtitle = account;
		user.position = 1;
		SessionManager.getInstance().saveUserInfo(app, user);
	}

	/** The compose screen as a share action opens it, with the text to share. */
	private NewSinaWeibo compose(String text) {
		// A plain Activity serves as the caller; the intent that launchWeibo starts is then used
		// to build the real compose screen, extras included.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		WeiboLauncher.launchWeibo(caller, 1, text, null);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(NewSinaWeibo.class, intent).setup().get();
	}

	private static void send(NewSinaWeibo screen) throws InterruptedException {
		screen.findViewById(R.id.weibo_submit_btn).performClick();
		// The screen clears progressDialog once a send ends, on success and on failure alike, so
		// null marks the end of the request.
		StandIn.idleUntil(() -> screen.progressDialog == null);
	}

	@Test
	public void postCountsDownTakesAnEmoticonAndShowsInTheTimeline() throws Exception {
		signIn("小林逛街", "xiaolin-pass");
		// The nanoTime suffix makes each run's text unique, so the timeline check finds this post
		// rather than one from an earlier run.
		String text = "三楼新开了书店 " + System.nanoTime();
		NewSinaWeibo screen = compose(text);
		// The counter shows 140 minus the text's length; with a 13-digit suffix the text is 21
		// characters, so it reads 119.
		assertEquals(String.valueOf(140 - text.length()), screen.countView.getText().toString());

		screen.findViewById(R.id.weibo_emoji_button).performClick();
		assertEquals(View.VISIBLE, screen.emojiGrid.getVisibility());
		// Grid item 11 inserts the code [哈哈], which is drawn as one ImageSpan but counted as its 4
		// characters, so the counter drops by 4.
		screen.emojiGrid.performItemClick(null, 11, 11);
		String posted = text + "[哈哈]";
		assertEquals(posted, screen.contentInput.getText().toString());
		assertEquals(1, screen.contentInput.getText().getSpans(0, posted.length(), ImageSpan.class).length);
		assertEquals(String.valueOf(140 - posted.length()), screen.countView.getText().toString());
		// Back first hides an open emoticon grid instead of leaving the screen.
		screen.onBackPressed();
		assertEquals(View.GONE, screen.emojiGrid.getVisibility());

		app.setCityCode("北京市东城区");
		View location = screen.findViewById(R.id.weibo_add_location_linear_layout);
		location.performClick();
		assertEquals("北京市东城区",
				((TextView) location.findViewById(R.id.weibo_add_location_text)).getText().toString());

		send(screen);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		// The nm extra names the account whose timeline SquareActivity loads.
		Intent timeline = new Intent(app, SquareActivity.class).putExtra("nm", "小林逛街");
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class, timeline).setup().get();
		ListView list = (ListView) square.findViewById(R.id.shop_list);
		// Waits until the adapter holds more than two rows, so that posts have loaded beyond the
		// header.
		StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// row 0 is the pull-to-refresh header; the new post comes first
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(posted, ((TextView) row.findViewById(R.id.share_price)).getText().toString());
	}

	@Test
	public void aRejectedTokenOrAnOversizedPictureShowsWhyAndStays() throws Exception {
		signIn("小林逛街", "xiaolin-pass");
		// a token the service does not know (21301)
		MainActivity.mShareHelper = new AccessToken("not-issued", "3600");
		NewSinaWeibo screen = compose("周末的活动");
		send(screen);
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// a picture from the gallery over the service's size limit (20019)
		signIn("小林逛街", "xiaolin-pass");
		File picture = new File(app.getCacheDir(), "big.png");
		Files.copy(new File("stubs/server/data/img/logo_green.png").toPath(), picture.toPath());
		try (RandomAccessFile file = new RandomAccessFile(picture, "rw")) {
			// Pads the copied PNG with zero bytes to 6 MiB (6,291,456 bytes); only the size
			// matters to this case.
			file.setLength(6 * 1024 * 1024);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.findViewById(R.id.weibo_picture_button).performClick();
		screen.emojiPanel.findViewById(R.id.weibo_picture_dialog_picture).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the gallery request with the file's URI, as if the user had picked it.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(View.VISIBLE, screen.photoView.getVisibility());
		send(screen);
		assertEquals("图片太大，发送失败", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// The picture stays attached after the failure, so the send below includes it again.
		assertNotNull(screen.photoPath);

		// the network gone: the error is no JSON
		server.stop();
		send(screen);
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
