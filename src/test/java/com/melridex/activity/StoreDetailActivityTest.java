package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.StoragePaths;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The store detail's favourite button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class StoreDetailActivityTest {

	@Before
	public void setUp() {
		NetworkState.getInstance().setContext(RuntimeEnvironment.getApplication());
		StoragePaths.getInstance().setRootDir(RuntimeEnvironment.getApplication(), "melridex");
	}

	@Test
	public void theFavouriteButtonAsksASignedOutUserToSignIn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class);
		intent.putExtra("id", "1010114");
		intent.putExtra("mallId", "10101");
		intent.putExtra("StoreName", "豆香咖啡");
		StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		LinearLayout popup = (LinearLayout) activity.findViewById(R.id.weibo_layout);
		assertEquals(View.GONE, popup.getVisibility());

		activity.findViewById(R.id.share).performClick();

		// Not signed in: the favourite toggle shows the sign-in view instead of sending a request.
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals(1, popup.getChildCount());
		assertEquals("zan", activity.action);
	}
}
