/*
 * Handles a click on one menu row, bound to a fixed position. It first highlights the row. It then
 * toggles the current screen's sliding menu when the adapter's selectedIndex shows that screen is
 * already open, or otherwise starts that row's activity. Rows 0 and 2 need a login; when none is
 * found they open the adapter's login dialog instead, with pending type 2 or 3.
 */
package com.melridex.layout;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.melridex.R;
import com.melridex.activity.AboutActivity;
import com.melridex.activity.LoginActivity;
import com.melridex.activity.MainActivity;
import com.melridex.activity.MyFavoriteActivity;
import com.melridex.activity.OffLineMapActivity;
import com.melridex.activity.PopuActivity;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.sns.sina.sdk.TokenStore;
import com.melridex.sns.utils.SessionManager;

/**
 * Listener to handle clicks to MenuItems.
 * 菜单列表点击事件
 * 
 */
final class MenuItemClickListener implements View.OnClickListener {

	final MenuAdapter menu;
	private final int position;

	/**
	 * Initializes a new instance of the {@link MenuItemClickListener} class.
	 * 
	 * @param adapter
	 *            the instance of {@link MenuAdapter} that created this
	 *            instance
	 * @param pos
	 *            the position of the item whose click is being handled by this
	 *            listener
	 */
	MenuItemClickListener(MenuAdapter adapter, int pos) {
		menu = adapter;
		position = pos;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onClick(View v) {
		// Set selected item
		menu.setSelectedItem(position);

		Intent intent = new Intent();
		switch (position) {
		case 0:// 登录
			// selectedIndex identifies the hosting screen, so each matching branch casts
			// menu.activity to that row's activity type.
			if (menu.selectedIndex == 0) { // 如果当前已在登录页面
				((LoginActivity) menu.activity).getScrollView().toggle();
			} else {// 其他页面向登录页面跳转
				// The token is reloaded on every click and stored in MainActivity.mShareHelper. A
				// missing or invalid token opens login with pending type 2, which
				// LoginResultRunnable turns into the same LoginActivity start.
				MainActivity.mShareHelper = TokenStore
						.loadToken(menu.activity);
				if (null == MainActivity.mShareHelper
						|| "".equals(MainActivity.mShareHelper)
						|| !MainActivity.mShareHelper.isValid()) {
					menu.showMenuDialog(2);
				} else {
					intent.setClass(menu.activity, LoginActivity.class);
					LoginActivity.setEnterAnimation(R.anim.slide_right_in);
					LoginActivity.start(MenuAdapter.mainActivity);
					menu.activity.startActivity(intent);
					// Each navigation branch finishes the current screen unless it is
					// MainActivity, so MainActivity stays beneath the opened page.
					if (!(menu.activity instanceof MainActivity)) {
						menu.activity.finish();
					}
				}
			}
			break;
		case 1:// 主页

			if (menu.selectedIndex == 1) {
				MainActivity activity = (MainActivity) menu.activity;
				activity.getMenuScrollView().toggle();
			} else {
				// Leaving another screen for home toggles MainActivity's menu and finishes the
				// current screen. That screen must be a PopuActivity or an MBSActivity for these
				// casts, and both close with no animation.
				MenuAdapter.mainActivity.getMenuScrollView().toggle();
				if (menu.activity instanceof com.melridex.activity.PopuActivity) {
					((com.melridex.activity.PopuActivity) menu.activity)
							.finish();
					((com.melridex.activity.PopuActivity) menu.activity)
							.overridePendingTransition(R.anim.no_anim,
									R.anim.no_anim);
				} else {
					MBSActivity.setFinishAnimation(R.anim.no_anim,
							R.anim.no_anim);
					((MBSActivity) menu.activity).finish();
				}
				// Home is also highlighted in MainActivity's own menu adapter.
				MainActivity.mMenuAdapter.setSelectedItem(1);
			}
			break;
		case 2:// 个人动态
			if (menu.selectedIndex == 2) { // 如果当前已在个人动态页面
				((MyFavoriteActivity) menu.activity).getScrollView().toggle();
			} else {// 其他页面向个人动态页面跳转
				// 确保会话管理器已创建
				SessionManager.getInstance();
				String srr = null;
				// Login here is judged by a non-empty "uid" in the "login_info" preferences, not
				// by the token used for row 0. Without it, the dialog opens with pending type 3 so
				// favorites open after login.
				SharedPreferences mSharePreference = menu.activity
						.getApplicationContext().getSharedPreferences(
								"login_info", Activity.MODE_PRIVATE);
				if (mSharePreference != null) {
					srr = mSharePreference.getString("uid", "");
				}
				if (srr != null && !"".equals(srr)) {
					intent.setClass(menu.activity, MyFavoriteActivity.class);
					MyFavoriteActivity.setEnterAnimation(R.anim.slide_right_in);
					MyFavoriteActivity.start(MenuAdapter.mainActivity);
					menu.activity.startActivity(intent);
					if (!(menu.activity instanceof MainActivity)) {
						menu.activity.finish();
					}
				} else {
					menu.showMenuDialog(3);
				}
			}
			break;
		case 3:// 离线地图
			if (menu.selectedIndex == 3) { // 如果当前已在离线地图主页面
				((OffLineMapActivity) menu.activity).getScrollView().toggle();
			} else {// 其他页面向离线地图页面跳转
				intent.setClass(menu.activity, OffLineMapActivity.class);
				OffLineMapActivity.setEnterAnimation(R.anim.slide_right_in);
				OffLineMapActivity.start(MenuAdapter.mainActivity);
				menu.activity.startActivity(intent);
				if (!(menu.activity instanceof MainActivity)) {
					menu.activity.finish();
				}
			}
			break;

		case 4:// 应用推荐
			if (menu.selectedIndex == 4) {
				PopuActivity activity = (PopuActivity) menu.activity;
				activity.getMenuScrollView().toggle();
			} else {
				intent.setClass(menu.activity, PopuActivity.class);
				// Unlike the other rows, this start resets PopuActivity's enter animation and
				// hands it the main activity through setContext.
				PopuActivity.resetEnterAnim();
				PopuActivity.setContext(MenuAdapter.mainActivity);
				menu.activity.startActivity(intent);
				if (!(menu.activity instanceof MainActivity)) {
					menu.activity.finish();
				}
			}
			break;
		case 5:// 关于
			if (menu.selectedIndex == 5) { // 如果当前已在关于主页面
				((AboutActivity) menu.activity).getScrollView().toggle();
			} else {// 其他页面向关于页面跳转
				intent.setClass(menu.activity, AboutActivity.class);
				AboutActivity.setEnterAnimation(R.anim.slide_right_in);
				AboutActivity.openAbout(MenuAdapter.mainActivity);
				menu.activity.startActivity(intent);
				if (!(menu.activity instanceof MainActivity)) {
					menu.activity.finish();
				}
			}
			break;
		}
	}

}
