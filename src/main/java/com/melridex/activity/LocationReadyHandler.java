/*
 * Main-thread handler for code-1 messages, which LocationTimerTask sends while waiting. On each
 * such message it either starts relocation once the network is available, or stops waiting if
 * mVenueLoader has finished loading. Both outcomes cancel mTimer and set it to null. Otherwise the
 * timer stays running for the next tick. All other codes are ignored.
 */
package com.melridex.activity;

import android.os.Handler;
import android.os.Message;

import com.melridex.layout.ProgressDialogHelper;

final class LocationReadyHandler extends Handler {
    final MainActivity activity;

    LocationReadyHandler(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
        case 0: // '\0'
        default:
            return;

        case 1: // '\001'
            // A second task on the same timer can queue a message before the first is handled.
            if (activity.mTimer == null) {
                return;
            }
            if (activity.mConfigManager.isNetworkAvailable()) {
                // On first launch a non-cancelable progress dialog is shown before relocate.
                // MainLocationCallback dismisses it on error.
                if (activity.mFirstLaunch) {
                    activity.mProgressDialog = ProgressDialogHelper.showProgressDialog(activity, null, null, 0, false);
                    activity.mProgressDialog.setCancelable(false);
                }
                activity.relocate();
                // The timer is cancelled and set to null after relocate. A null mTimer is what the
                // guard above and LocationTimerTask check to stop further ticks.
                activity.mTimer.cancel();
                activity.mTimer = null;
                return;
            }
            if (activity.mVenueLoader != null && activity.mVenueLoader.isLoaded()) {
                activity.mTimer.cancel();
                activity.mTimer = null;
                return;
            }
            break;
        }
    }
}
