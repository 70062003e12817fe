/*
 * Click listener that closes the LoadingDialog it was built with; LoadingDialog sets it on the
 * picture area.
 */
package com.melridex.publicf;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final LoadingDialog dialog;

	DismissClickListener(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();
	}
}
