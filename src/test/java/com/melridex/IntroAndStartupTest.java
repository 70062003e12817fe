/*
 * Checks two parts of the first launch under Robolectric: that the launcher activity Melridex
 * starts ScrollLayoutActivity once even when its window gains focus twice, and that the intro
 * pager's indicator dots track the selected page. The first test alternates idling the main looper
 * with real sleeps, so that delays posted to the looper and work on other threads both get time to
 * finish.
 */
package com.melridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's start-up work runs once; the intro pager's dots follow its pages. */
@RunWith(RobolectricTestRunner.class)
public class IntroAndStartupTest {

	@Test
	public void startupRunsOnceWhenTheLauncherRegainsFocus() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the window gains focus, loses it to a system dialog and gains it again
		Robolectric.buildActivity(Melridex.class).setup().windowFocusChanged(true).windowFocusChanged(false)
				.windowFocusChanged(true);
		// 150 rounds of 20 ms of looper time plus 20 ms of sleep give about 3 s of each, and the
		// loop never stops early, so a second start would also be queued by the end.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing opened", started);
		assertEquals(ScrollLayoutActivity.class.getName(), started.getComponent().getClassName());
		// A null second intent shows that regaining focus did not start the intro again.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void introDotsFollowThePages() {
		ScrollLayoutActivity intro = Robolectric.buildActivity(ScrollLayoutActivity.class).setup().get();
		// Four dots; on the first page dot 0 is the disabled one, so the disabled dot marks the
		// current page.
		assertEquals(4, intro.indicators.length);
		assertFalse(intro.indicators[0].isEnabled());
		assertTrue(intro.indicators[1].isEnabled());

		// Selecting page 2 re-enables dot 0 and disables dot 2, moving the mark.
		intro.onPageSelected(2);
		assertTrue(intro.indicators[0].isEnabled());
		assertFalse(intro.indicators[2].isEnabled());
		View dots = intro.findViewById(R.id.indicator_layout);
		assertEquals(View.VISIBLE, dots.getVisibility());
		// the last page hides the dots
		intro.onPageSelected(3);
		assertEquals(View.GONE, dots.getVisibility());
	}
}
