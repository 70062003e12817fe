/*
 * Walks the side-menu sign-in from start to finish under Robolectric. The home screen's first menu
 * row opens a sign-in dialog whose WebView is driven through StandIn.signIn and the redirect it
 * returns. The token, the stored uid and the row's label are then checked. The row also starts the
 * account page, whose sign-out button finishes it and clears the token, the uid and the label.
 */
package com.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.layout.MenuHorizontalScrollView;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.StandIn;
import com.melridex.sns.sina.sdk.TokenStore;
import com.melridex.stubs.ApiServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Signing in with the microblog account from the side menu, the account page and signing out (job J17). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelridexApp.class)
public class LoginActivityTest {

	private MelridexApp app;
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		app = (MelridexApp) RuntimeEnvironment.getApplication();
		server = StandIn.start(3600);
		// CityInfoStore's city and MenuHorizontalScrollView.opened are static and survive between
		// tests, so both are reset before the home screen is built.
		CityInfoStore.getInstance().city = null;
		MenuHorizontalScrollView.opened = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String label(ListView menu, int row) {
		// Builds a fresh row view from the adapter, so the label reflects the adapter's current
		// data rather than a view already on screen.
		return ((TextView) menu.getAdapter().getView(row, null, menu).findViewById(R.id.menutext)).getText()
				.toString();
	}

	@Test
	public void signInFromTheSideMenuShowsTheAccountAndSignOutForgetsIt() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		ListView menu = (ListView) home.findViewById(R.id.menulist);
		assertEquals("新浪微博登录", label(menu, 0));
		menu.getAdapter().getView(0, null, menu).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no sign-in", dialog.isShowing());

		// the sign-in view shows the stand-in's page; the browser is sent on to the app's redirect
		WebView page = (WebView) MainActivity.mMenuAdapter.weiboHelper.getWeiboView().getLayout().getChildAt(0);
		String redirect = StandIn.signIn(Uri.parse(shadowOf(page).getLastLoadedUrl()), "小林逛街", "xiaolin-pass");
		// Returning true means the client handled the redirect itself instead of loading it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect));
		// The dialog closing is taken as the sign that sign-in has finished, before the stored
		// values are checked.
		StandIn.idleUntil(() -> !dialog.isShowing());
		assertFalse(dialog.isShowing());
		assertTrue(TokenStore.loadToken(app).isValid());
		// The uid is stored under UidKey in the SharePeferenceName preferences.
		assertEquals("2001000004", app.getSharedPreferences("SharePeferenceName", 0).getString("UidKey", null));
		assertEquals("小林逛街", label(menu, 0));

		// the row's pending action: the account page
		Intent account = shadowOf(home).getNextStartedActivity();
		// Signing in from the row also leaves the account page started, picked up here as the next
		// started activity.
		assertNotNull("no account page", account);
		assertEquals(LoginActivity.class.getName(), account.getComponent().getClassName());
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, account).setup().get();
		assertEquals("小林逛街", screen.nameView.getText().toString());

		// The sign-out button sits in the list's footer view.
		screen.getFooterView().findViewById(R.id.button_login).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(TokenStore.loadToken(app).isValid());
		// The uid under login_info falls back to the empty string, and the menu label returns to
		// the sign-in text.
		assertEquals("", app.getSharedPreferences("login_info", 0).getString("uid", ""));
		assertEquals("新浪微博登录", label(menu, 0));
	}
}
