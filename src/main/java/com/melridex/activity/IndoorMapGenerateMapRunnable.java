package com.melridex.activity;

/**
 * Saves the map's snapshot, then shares to Weibo, as the share dialog's Weibo button does. Posted
 * with runOnUiThread, since the sign-in reports the user from a background thread.
 */
final class IndoorMapGenerateMapRunnable implements Runnable {
    final IndoorMapActivity activity;

    IndoorMapGenerateMapRunnable(IndoorMapActivity outer) {
        this.activity = outer;
    }

    @Override
    public final void run() {
        new IndoorMapGenerateMapTask(activity).execute();
    }
}
