/*
 * Closes the city screen's progress dialog with pendingCity as the failure text, so callers set
 * that field before posting this task. Nothing happens when no dialog is set.
 */
package com.melridex.activity;

final class SwitchCityFailRunnable implements Runnable {
    final SwitchCityActivity activity;

    SwitchCityFailRunnable(SwitchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismissDialogOnFail(activity.pendingCity);
        }
    }
}
