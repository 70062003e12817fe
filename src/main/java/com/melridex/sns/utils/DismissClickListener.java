/*
 * Closes the one dialog it was built with; createDialog uses it for the close row and for rows
 * that have no listener.
 */
package com.melridex.sns.utils;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	private final Dialog dialog;

	DismissClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
