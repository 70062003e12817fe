/*
 * Robolectric tests of two layout pieces: a horizontally scrolling side menu laid over a list, and
 * the staged progress dialog. Both tests depend on the paused main looper, which they advance by
 * hand so that layout, smooth scrolls and delayed dismissals actually run. The menu test checks
 * the widths the menu gives its two pages, the scroll offset that hides the menu, and the shared
 * static opened flag through a toggle and a reset. The dialog test drives the percent counter,
 * then the failure message and its delayed close.
 */
package com.melridex.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melridex.layout2.DensityOffsetCalculator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProgressDialog;

/** The side menu of the screens and their loading dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SideMenuAndProgressTest {

	/**
	 * Nothing queued on the main looper runs until its clock moves, so this advances it by ms and
	 * runs every layout pass, scroll step and delayed post that falls due in that span.
	 */
	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void sideMenuStartsClosedAndOpensOverTheSpacer() {
		// built the way MenuAdapterActivity.initLayout builds it: the menu list under the scroll view
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		ListView menuList = new ListView(activity);
		MenuHorizontalScrollView menu = new MenuHorizontalScrollView(activity, null);
		root.addView(menuList);
		root.addView(menu);
		activity.setContentView(root);
		View spacer = new View(activity);
		View page = new View(activity);
		// The menu is already attached to the window here, and idle(100) then lets layout run;
		// until that happens every width read below would still be zero.
		menu.setMenuViews(new View[] { spacer, page }, new DensityOffsetCalculator(activity), menuList);
		idle(100);

		int screen = menu.getWidth();
		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals(screen, page.getWidth());
		// The spacer is the screen less two density-scaled margins, each truncated to an int on
		// its own; for example, at density 1.5 on a 480 px screen that is 480 - 75 - 60 = 345.
		assertEquals(screen - (int) (50 * density) - (int) (40 * density), spacer.getWidth());
		// Closed means the menu is scrolled exactly past the spacer, so the page fills the screen.
		assertEquals(spacer.getWidth(), menu.getScrollX());
		assertEquals(View.VISIBLE, menuList.getVisibility());
		assertFalse(MenuHorizontalScrollView.opened);

		menu.toggle();
		// A second is long enough for the smooth scroll back to 0 to finish before its end state
		// is read.
		idle(1000);
		assertEquals(0, menu.getScrollX());
		assertTrue(MenuHorizontalScrollView.opened);

		// The checks follow with no idle, so the snap back to the spacer width and the clearing of
		// opened happen synchronously.
		menu.applyOffset();
		assertEquals(spacer.getWidth(), menu.getScrollX());
		assertFalse(MenuHorizontalScrollView.opened);
	}

	@Test
	public void stagedLoadShowsPercentThenOutcomeThenCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressDialog dialog = ProgressDialogHelper.showProgressDialog(activity, null, null, 0, false);
		ShadowProgressDialog shadow = Shadow.extract(dialog);
		// as IndoorMapActivity.onProgress does: stage 1 of 4, then one call per stage
		dialog.total = 4;
		// percent starts at stage 1, so the first call shows 1 of 4 = 25% and the second 2 of 4 =
		// 50%; each call therefore advances one stage.
		dialog.percent = 1;
		dialog.updatePercent();
		assertEquals("25%", shadow.getMessage().toString());
		dialog.updatePercent();
		assertEquals("50%", shadow.getMessage().toString());

		// The failure text replaces the percent, and the dialog stays up until the clock passes
		// its delay.
		dialog.dismissDialogOnFail("获取数据失败");
		assertEquals("获取数据失败", shadow.getMessage().toString());
		assertTrue(dialog.isShowing());
		idle(2000);
		assertFalse(dialog.isShowing());
	}
}
