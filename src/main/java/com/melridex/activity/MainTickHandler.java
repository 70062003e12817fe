/*
 * Handler with two codes. Code 1 sends location requests for mLocation, and code 2 hides the
 * loading panel once it is not animating. Other codes are ignored.
 */
package com.melridex.activity;

import android.os.Handler;
import android.os.Message;

final class MainTickHandler extends Handler {
    final MainActivity activity;

    MainTickHandler(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
        default:
            return;

        case 1: // '\001'
            // mLocation must be non-null here. The mall request is skipped on first launch, and
            // the city request is skipped while a shake refresh is pending.
            if (!activity.mFirstLaunch) {
                activity.requestNearestMall(String.valueOf(activity.mLocation.getLatitude()), String.valueOf(activity.mLocation.getLongitude()));
            }
            if (!activity.mNeedRefresh) {
                activity.requestNearestCity(String.valueOf(activity.mLocation.getLatitude()), String.valueOf(activity.mLocation.getLongitude()));
                return;
            }
            break;

        case 2: // '\002'
            if (activity.mLoadingPanel.getAnimation() == null || activity.mLoadingPanel.getAnimation().hasEnded()) {
                // Any other queued code-2 messages are removed, so several delayed hides collapse
                // into one. If the panel is still animating, this message does nothing.
                if (hasMessages(2)) {
                    removeMessages(2);
                }
                activity.hideLoadingPanel();
                return;
            }
            break;
        }
    }
}
