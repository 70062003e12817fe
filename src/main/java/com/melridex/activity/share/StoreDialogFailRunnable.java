/*
 * Dismisses the loading dialog as a failure, showing lastQuery as the message. It does nothing if
 * either the message or the dialog is null.
 */
package com.melridex.activity.share;

final class StoreDialogFailRunnable implements Runnable {

	final StoreListActivity activity;
    
	StoreDialogFailRunnable(StoreListActivity storeListActivity) {
		this.activity = storeListActivity;
	}

	@Override
	public final void run() {
		if ((this.activity.lastQuery == null) || (this.activity.loadingDialog == null)) {
		} else {
			this.activity.loadingDialog.dismissDialogOnFail(this.activity.lastQuery);
		}
	}
}
