/*
 * Handler that refreshes the static mMenuAdapter on any message, then runs the default Handler
 * processing.
 */
package com.melridex.activity;

import android.os.Handler;
import android.os.Message;

final class MainNotifyHandler extends Handler {
    MainNotifyHandler() {
    }

    public final void handleMessage(Message message) {
        MainActivity.mMenuAdapter.notifyDataSetChanged();
        super.handleMessage(message);
    }
}
