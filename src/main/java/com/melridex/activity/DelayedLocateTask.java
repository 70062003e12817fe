/*
 * Runnable that LocationStartListener posts two seconds after a shake. It stops the vibration and
 * registers mSyncTask again, which ends the pause the shake began.
 */
package com.melridex.activity;

final class DelayedLocateTask implements Runnable {
    final LocationStartListener locationListener;

    DelayedLocateTask(LocationStartListener locationstartlistener) {
        locationListener = locationstartlistener;
    }

    public final void run() {
        locationListener.activity.mVibrator.cancel();
        locationListener.activity.mSyncTask.register();
    }
}
