/*
 * On click, asks StoreListActivity to show its managed dialog with id 0, which is handled through
 * the activity's standard managed-dialog callbacks.
 */
package com.melridex.activity.share;

import android.view.View;

final class StoreShowDialogClickListener implements View.OnClickListener {

	final StoreListActivity activity;
	
	StoreShowDialogClickListener(StoreListActivity storeListActivity) {
		activity = storeListActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.showDialog(0);
	}
	
}
