/*
 * Timer task that posts message code 1 to mNearbyHandler on each run, as long as mTimer is still
 * set.
 */
package com.melridex.activity;

import android.os.Message;

import java.util.TimerTask;

final class LocationTimerTask extends TimerTask {
    final MainActivity activity;

    private LocationTimerTask(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * The byte parameter is unused; it only gives this constructor a different signature from the
     * private one.
     */
    LocationTimerTask(MainActivity mainactivity, byte byte0) {
        this(mainactivity);
    }

    public final void run() {
        // This runs on the timer thread. The null check stops posting once the handler side has
        // cleared mTimer.
        if (activity.mTimer != null) {
            Message message = new Message();
            message.what = 1;
            activity.mNearbyHandler.sendMessage(message);
        }
    }
}
