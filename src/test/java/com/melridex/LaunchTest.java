/*
 * Drives the launch flow: launch() resolves the launcher intent through the package manager,
 * checks that it names Melridex, builds that activity with window focus and polls for the next
 * started activity. The first test follows the intro pager's main button to MainActivity and then
 * launches again in the same test, expecting the intro to be skipped. The second pauses and stops
 * the launcher at once and expects nothing to open.
 */
package com.melridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melridex.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch job, from the launcher activity the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Both launches within one test use this application, so whatever the first launch stores is
	 * visible to the second.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the manifest's launcher as Android would and returns the screen it opens. */
	private Intent launch() throws InterruptedException {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Melridex.class.getName(), launcher.getComponent().getClassName());
		Robolectric.buildActivity(Melridex.class, launcher).setup().windowFocusChanged(true);
		return next();
	}

	private Intent next() throws InterruptedException {
		Intent started = null;
		// Up to 100 rounds of 50 ms of looper time and 20 ms of sleep, about 5 s of looper time,
		// ending at the first started intent; null means nothing started in that time.
		for (int i = 0; i < 100 && started == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
			started = shadowOf(app).getNextStartedActivity();
		}
		return started;
	}

	@Test
	public void firstRunOfAVersionShowsTheIntroThenHomeAndALaterRunGoesHome() throws Exception {
		Intent intro = launch();
		assertEquals(ScrollLayoutActivity.class.getName(), intro.getComponent().getClassName());
		Activity pager = Robolectric.buildActivity(ScrollLayoutActivity.class, intro).setup().get();
		pager.findViewById(R.id.mainbutton).performClick();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

		// The second launch in the same test goes straight to MainActivity.
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void leavingTheLaunchScreenWithinASecondOpensNothing() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Pausing and stopping right after focus leaves the pending start-up no chance to open a
		// screen; next() returning null after its full wait proves it.
		Robolectric.buildActivity(Melridex.class, launcher).setup().windowFocusChanged(true).pause().stop();
		assertNull(next());
	}
}
