/*
 * Click handler that opens IndoorMapActivity for the nearby mall, passing its id and name, and
 * schedules the loading panel to hide a second later.
 */
package com.melridex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

final class IndoorMapClickListener implements View.OnClickListener {
    final MainActivity activity;

    IndoorMapClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onClick(View view) {
        // This proceeds only when the panel has no animation or its animation has ended, a mall is
        // known, the mall is closer than 1.0 and the loading bar is not VISIBLE. For example,
        // distance 0.4 with the bar hidden passes, while distance 1.0 is rejected.
        if ((activity.mLoadingPanel.getAnimation() == null || activity.mLoadingPanel.getAnimation().hasEnded())
                && activity.mMallInfo != null && !(activity.mMallInfo.distance >= 1.0D)
                && activity.mLoadingBar.getVisibility() != 0) {
            // Code 2 is the same delayed message that MainLocationFailCallback and
            // MapLayoutAnimationListener send to mStatusHandler. A null handler means the message
            // is skipped and only the screen opens.
            Message message = new Message();
            message.what = 2;
            if (activity.mStatusHandler != null) {
                activity.mStatusHandler.sendMessageDelayed(message, 1000L);
            }
            Bundle bundle = new Bundle();
            bundle.putString("id", activity.mMallInfo.id);
            bundle.putString("nm", activity.mMallInfo.name);
            Intent intent = new Intent(activity, IndoorMapActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
