/*
 * Holds the helper given at construction and passes each result bundle straight to its restoreAuth
 * method; it also fetches the session manager instance when created.
 */
package com.melridex.layout;

import android.os.Bundle;

import com.melridex.home.WeiboLoginHelper;
import com.melridex.sns.utils.SessionManager;

public final class ActivityDelegate {
    private WeiboLoginHelper callback;
    SessionManager shareHelper = SessionManager.getInstance();

    public ActivityDelegate(WeiboLoginHelper callback) {
        this.callback = callback;
    }

    public final void handleResult(Bundle extras) {
        this.callback.restoreAuth(extras);
    }
}
