/*
 * Drives PushMessageReceiver with the push service's three broadcast actions and checks the
 * effects through Robolectric's shadows. A message or a notification click starts MainActivity
 * carrying its text. A bind answer stores appid, channel_id and user_id in the default
 * SharedPreferences when error_msg is 0, and a failed bind stores nothing. The second test runs
 * the real MainActivity under MelridexApp with StandIn's API server up, so the bind answer comes
 * from the app's own start-up, not from a hand-made intent.
 */
package com.melridex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.melridex.MelridexApp;
import com.melridex.activity.MainActivity;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.StandIn;
import com.melridex.stubs.ApiServer;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The push service's broadcasts: a message or a notification tap opens the home screen; a bind is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void messagesAndTapsOpenHomeAndASuccessfulBindIsKept() {
		// A single receiver handles all four broadcasts in turn, and the order matters because
		// each getNextStartedActivity call consumes one started intent.
		PushMessageReceiver receiver = new PushMessageReceiver();

		Intent message = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		message.putExtra("message_string", "新店开张");
		receiver.onReceive(app, message);
		// Pops the oldest intent the app has started, so this reads exactly the one the message
		// broadcast caused.
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("新店开张", home.getStringExtra("message"));
		// The receiver's context is not an activity, so the started intent needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Intent tap = new Intent("com.baidu.android.pushservice.action.notification.CLICK");
		tap.putExtra("notification_title", "优惠");
		tap.putExtra("notification_content", "全场八折");
		receiver.onReceive(app, tap);
		home = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("优惠", home.getStringExtra("notification_title"));
		assertEquals("全场八折", home.getStringExtra("notification_content"));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		Intent failed = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		failed.putExtra("method", "method_bind");
		failed.putExtra("error_msg", 30607);
		failed.putExtra("content", "{}".getBytes(StandardCharsets.UTF_8));
		receiver.onReceive(app, failed);
		// Nothing had been stored before this point, so null shows the failed bind wrote no
		// channel id.
		assertNull(prefs.getString("channel_id", null));

		Intent bound = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		bound.putExtra("method", "method_bind");
		bound.putExtra("error_msg", 0);
		// The bind's content is UTF-8 JSON bytes, and each field under response_params is stored
		// under the preference key of the same name.
		bound.putExtra("content", ("{\"response_params\":{\"appid\":\"11\",\"channel_id\":\"22\",\"user_id\":\"33\"}}")
				.getBytes(StandardCharsets.UTF_8));
		receiver.onReceive(app, bound);
		assertEquals("11", prefs.getString("appid", null));
		assertEquals("22", prefs.getString("channel_id", null));
		assertEquals("33", prefs.getString("user_id", null));
		// A bind starts no screen; null also shows the two earlier intents were the only ones
		// started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	@Config(application = MelridexApp.class)
	public void theHomeScreenStartsThePushServiceWhoseBindAnswerIsKept() throws Exception {
		// StandIn.start returns the running server, which must be stopped in finally or its port
		// stays taken for later tests.
		ApiServer server = StandIn.start(3600);
		try {
			// Clears whatever city an earlier test left in the singleton, so the home screen
			// starts with none set.
			CityInfoStore.getInstance().city = null;
			Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
			// Runs the queued main-looper tasks, so the bind's answer has been handled before
			// preferences are read.
			shadowOf(Looper.getMainLooper()).idle();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
			// bound with the manifest's key (another key gets an error answer, which is not kept)
			assertFalse(prefs.getString("appid", "").isEmpty());
			assertFalse(prefs.getString("channel_id", "").isEmpty());
			assertFalse(prefs.getString("user_id", "").isEmpty());
		} finally {
			server.stop();
		}
	}
}
