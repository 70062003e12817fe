/*
 * Drives the home screen's side menu into PopuActivity under Robolectric, with a local ApiServer
 * running and the static AppWall.APPS list holding three apps, one per action type. Each wall row
 * is checked through its first text child and its action button, so one joined string tests both
 * the label and the button text. The static MenuHorizontalScrollView.opened flag then follows the
 * close button and two Back presses: the first Back only closes the menu, and the second finishes
 * the activity.
 */
package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.layout.MenuHorizontalScrollView;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.StandIn;
import com.melridex.stubs.ApiServer;
import com.umeng.newxp.ActionType;
import com.umeng.newxp.AppWall;
import com.umeng.newxp.WallApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Recommended apps (J23): the side menu's row opens the ad wall; close and Back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class PopuActivityTest {

	@Test
	public void theWallListsTheAppsByActionAndBackClosesTheMenuThenThePage() throws Exception {
		// The server starts before any screen so requests made during activity setup get answers,
		// and the finally block stops it even when an assertion fails.
		ApiServer server = StandIn.start(3600);
		try {
			// Static state outlives a single test in the same process, so the city, the menu flag
			// and the app list are reset here before the screens read them.
			CityInfoStore.getInstance().city = null;
			MenuHorizontalScrollView.opened = false;
			AppWall.APPS.clear();
			// The three entries use DOWNLOAD, OPEN and PHONE, so each row below shows a different
			// button label.
			AppWall.APPS.add(new WallApp("购物清单", ActionType.DOWNLOAD));
			AppWall.APPS.add(new WallApp("地铁通", ActionType.OPEN));
			AppWall.APPS.add(new WallApp("客服热线", ActionType.PHONE));
			// setup() alone does not deliver window focus, so the test sends it as a real launch
			// would.
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
			ListView menu = (ListView) home.findViewById(R.id.menulist);
			// Position 4 is the row that must open PopuActivity; clicking a freshly built row view
			// reaches its listener without the ListView laying it out.
			menu.getAdapter().getView(4, null, menu).performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(PopuActivity.class.getName(), opened.getComponent().getClassName());

			// Robolectric only records the started intent, so the wall is built from that captured
			// intent.
			PopuActivity wall = Robolectric.buildActivity(PopuActivity.class, opened).setup().get();
			ListView list = (ListView) wall.findViewById(R.id.u_wall_listview);
			String[] rows = new String[3];
			for (int i = 0; i < 3; i++) {
				View row = list.getAdapter().getView(i, null, list);
				// Each row is taken as a ViewGroup whose child 0 is the app label, and the button
				// text follows after one space.
				rows[i] = ((TextView) ((ViewGroup) row).getChildAt(0)).getText() + " "
						+ ((Button) row.findViewById(R.id.text_button27)).getText();
			}
			assertEquals("购物清单 下载, 地铁通 打开, 客服热线 拨打", String.join(", ", rows));

			// the close button slides the page aside to the menu; Back slides it back, then leaves
			wall.findViewById(R.id.iv_right_menu_cancel).performClick();
			assertTrue(MenuHorizontalScrollView.opened);
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			// With the menu open, the first Back only slides it closed, so the page must not be
			// finishing yet.
			wall.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertFalse(MenuHorizontalScrollView.opened);
			assertFalse(wall.isFinishing());
			// With the menu already closed, the second Back finishes the page.
			wall.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertTrue(wall.isFinishing());
		} finally {
			server.stop();
		}
	}
}
