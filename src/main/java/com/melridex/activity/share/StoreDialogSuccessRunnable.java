/*
 * Dismisses the loading dialog as a success, showing lastQuery as the message. A null lastQuery or
 * a null dialog makes it a no-op.
 */
package com.melridex.activity.share;

final class StoreDialogSuccessRunnable implements Runnable {

	final StoreListActivity activity;
	
	StoreDialogSuccessRunnable(StoreListActivity storeListActivity) {
		activity = storeListActivity;
	}

	@Override
	public final void run() {
		if ((activity.lastQuery == null) || (activity.loadingDialog == null)) {
		} else {
			this.activity.loadingDialog.dismissDialogOnSuccess(activity.lastQuery);
		}
	}
}
