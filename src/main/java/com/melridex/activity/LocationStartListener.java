/*
 * Shake handler that restarts the location lookup. It pauses mSyncTask, vibrates and resets the
 * status views to a locating state. It also shows the loading panel if it is not VISIBLE, then
 * requests a location. DelayedLocateTask ends the pause two seconds later.
 */
package com.melridex.activity;

import android.os.Handler;

import com.melridex.home.ShakeListener;

final class LocationStartListener implements ShakeListener {
    final MainActivity activity;

    LocationStartListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onShake() {
        activity.mSyncTask.unregister();
        activity.vibrate();
        // This flag marks the next location reply as caused by a shake. MainLocationFailCallback
        // clears it.
        activity.mNeedRefresh = true;
        activity.mLocationErrorView.setVisibility(8);
        activity.mLoadingBar.setVisibility(0);
        activity.mRetryView.setVisibility(8);
        activity.mStatusText.setText("\u6b63\u5728\u5b9a\u4f4d...");
        if (activity.mLoadingPanel.getVisibility() != 0) {
            activity.showLoadingPanel();
        }
        activity.requestLocation();
        (new Handler()).postDelayed(new DelayedLocateTask(this), 2000L);
    }
}
