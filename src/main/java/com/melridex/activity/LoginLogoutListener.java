/*
 * Logout click handler. It blanks the name and avatar views and reloads the stored token into
 * MainActivity.mShareHelper. If a token exists, it clears the token, the app's shared preferences
 * and the user info. It then sends message 0 to MainActivity, drops mShareHelper and acts as a
 * Back press.
 */
package com.melridex.activity;

import android.view.KeyEvent;
import android.view.View;

import com.melridex.sns.sina.sdk.TokenStore;

final class LoginLogoutListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginLogoutListener(LoginActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View view) {
        activity.nameView.setText("");
        activity.avatarView.setImageDrawable(null);

        MainActivity.mShareHelper = TokenStore.loadToken(activity.context);
        if (MainActivity.mShareHelper != null) {
            boolean result = TokenStore.clearToken(activity.context);
            // Each later step runs only if the one before reported success. Any failure stops the
            // chain and leaves mShareHelper holding the loaded token.
            if (result) {
                activity.context.getApplicationContext()
                        .getSharedPreferences("SharePeferenceName", 0).edit()
                        .clear().commit();
                if ((activity.userManager != null)
                        && activity.userManager.clearUserInfo(activity.context)) {
                    MainActivity.mLocationHandler.sendEmptyMessage(0);
                    MainActivity.mShareHelper = null;
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
                }
            }
        }
    }


}
