/*
 * Full-screen dialog that hosts the Weibo authorization view for a MenuAdapter and receives the
 * resulting user info. pendingType is set before the dialog is shown and decides what
 * LoginResultRunnable does after login.
 */
package com.melridex.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.melridex.R;
import com.melridex.activity.AboutActivity;
import com.melridex.activity.MainActivity;
import com.melridex.home.UserInfoListener;
import com.melridex.model2.ListEntry;

/**微博登录弹出框
 */
public final class MenuDialog extends Dialog implements UserInfoListener {
	/**
	 * 所属的菜单适配器
	 */
	final MenuAdapter menuAdapter;

	/**
	 * 登录成功后要执行的操作
	 * 1 关于页分享 2 打开登录页 3 打开我的关注
	 */
	int pendingType;
	/**
	 * Activity 应用程序的上下文
	 */
	private Context context;

	/**
	 * @param menu  
	 * @param context
	 */
	public MenuDialog(MenuAdapter menu, Context context) {
		super(context, R.style.dialog_whitebackground);
		this.menuAdapter = menu;
		this.context = context;
	}
	
	/**
	 * @param pendingType
	 */
	public final void setPendingType(int pendingType) {
		this.pendingType = pendingType;
	}

	@Override
	public final void onUserInfo(ListEntry user) {
		// The result is posted to the adapter activity's UI thread, where LoginResultRunnable
		// dismisses this dialog and acts on pendingType.
		this.menuAdapter.activity.runOnUiThread(new LoginResultRunnable(this, user));
	}
	
	/**
	 * 返回键关闭登录框
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
			this.dismiss();
			// Back on the about screen keeps its selection. Elsewhere the main menu reverts to row
			// 1, and screens other than the main and about screens are finished.
			if (!(context instanceof AboutActivity)) {
				MainActivity.mMenuAdapter.setSelectedItem(1);
			}
			if (!(context instanceof MainActivity)
					&& !(context instanceof AboutActivity)) {
				((Activity) context).finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
