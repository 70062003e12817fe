/*
 * Click listener whose onClick does nothing; LoadingDialog sets it on its bottom layout.
 */
package com.melridex.publicf;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	final LoadingDialog dialog;

	EmptyClickListener(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
	}
}
