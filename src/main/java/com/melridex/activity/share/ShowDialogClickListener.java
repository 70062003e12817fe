/*
 * Click handler that asks the mall list activity to show its managed dialog with id 0.
 */
package com.melridex.activity.share;

import android.view.View;

final class ShowDialogClickListener implements android.view.View.OnClickListener {

	final MallListActivity activity;
	
	ShowDialogClickListener(MallListActivity mallListActivity) {
		activity = mallListActivity;
	}

	public final void onClick(View view) {
		activity.showDialog(0);
	}
	
}
