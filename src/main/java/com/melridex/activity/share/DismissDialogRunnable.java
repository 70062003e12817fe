/*
 * Runnable that dismisses the mall list's progress dialog as a failure, showing the activity's
 * current errorMessage. It does nothing when no dialog exists.
 */
package com.melridex.activity.share;

final class DismissDialogRunnable implements Runnable {

	final MallListActivity activity;

	DismissDialogRunnable(
			MallListActivity mallListActivity) {
		activity = mallListActivity;
	}

	public final void run() {
		if (activity.progressDialog != null)
			activity.progressDialog.dismissDialogOnFail(activity.errorMessage);
	}

}
