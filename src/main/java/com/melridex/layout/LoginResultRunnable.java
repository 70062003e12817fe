/*
 * Runs on the UI thread once user info arrives after a Weibo login. It closes the login dialog,
 * stores the user through SessionManager and signals MainActivity's location handler, then carries
 * out the action recorded in the dialog's pendingType.
 */
package com.melridex.layout;

import android.content.Intent;

import com.melridex.R;
import com.melridex.activity.AboutActivity;
import com.melridex.activity.LoginActivity;
import com.melridex.activity.MainActivity;
import com.melridex.activity.MyFavoriteActivity;
import com.melridex.model2.ListEntry;
import com.melridex.sns.utils.SessionManager;

/**
 * 登录成功后的处理
 * 
 */
final class LoginResultRunnable implements Runnable {
	final MenuDialog dialog;
    private final ListEntry result;

    LoginResultRunnable(MenuDialog menuDialog, ListEntry entry) {
    	dialog = menuDialog;
        result = entry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
    	dialog.menuAdapter.dialog.dismiss();
        SessionManager.getInstance().saveUserInfo(dialog.menuAdapter.activity, result);
        MainActivity.mLocationHandler.sendEmptyMessage(0);
        Intent intent = new Intent();
        // Type 1 requires the adapter's activity to be an AboutActivity. Type 2 opens the login
        // page and finishes the current screen unless it is MainActivity. Type 3 opens favorites
        // without finishing. Other values do only the steps above.
        switch (dialog.pendingType) {
            case 1:
                ((AboutActivity) dialog.menuAdapter.activity).shareToWeibo();
                break;
            case 2:
                intent.setClass(dialog.menuAdapter.activity, LoginActivity.class);
                LoginActivity.setEnterAnimation(R.anim.slide_right_in);
                LoginActivity.start(MenuAdapter.mainActivity);
                dialog.menuAdapter.activity.startActivity(intent);
                if (!(dialog.menuAdapter.activity instanceof MainActivity)) {
                    dialog.menuAdapter.activity.finish();
                }
                break;
            case 3:
            	intent.setClass(dialog.menuAdapter.activity, MyFavoriteActivity.class);
            	MyFavoriteActivity.setEnterAnimation(R.anim.slide_right_in);
            	MyFavoriteActivity.start(MenuAdapter.mainActivity);
            	dialog.menuAdapter.activity.startActivity(intent);
            	break;
            default:
        }
    }
}
