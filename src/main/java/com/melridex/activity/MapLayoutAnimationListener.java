/*
 * Animation listener for the loading panel. When the animation ends, it lays the panel out again
 * at its current left and top with its current width and height. Then, if no mall is known or the
 * mall is 1.0 or farther away, it queues a code-2 hide two seconds later.
 */
package com.melridex.activity;

import android.os.Message;
import android.view.animation.Animation;

final class MapLayoutAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    MapLayoutAnimationListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onAnimationEnd(Animation animation) {
        int i = activity.mLoadingPanel.getWidth();
        int j = activity.mLoadingPanel.getHeight();
        int k = activity.mLoadingPanel.getLeft();
        int l = activity.mLoadingPanel.getTop();
        activity.mLoadingPanel.layout(k, l, k + i, j + l);
        // For example, no mall or a distance of 2.5 queues the hide, while a distance of 0.5
        // leaves the panel for the enter prompt.
        if (activity.mMallInfo == null || activity.mMallInfo.distance >= 1.0D) {
            Message message = new Message();
            message.what = 2;
            // The hide is not queued while the loading bar is VISIBLE, because a location lookup
            // is still in progress.
            if (activity.mStatusHandler != null && activity.mLoadingBar.getVisibility() != 0) {
                activity.mStatusHandler.sendMessageDelayed(message, 2000L);
            }
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
