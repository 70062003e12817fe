/*
 * Closes the shared input dialog and clears the field, so showInputDialog builds a fresh dialog
 * next time.
 */
package com.melridex.sns.utils;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	public final void onClick(View v) {
		DialogManager.inputDialog.dismiss();
		DialogManager.inputDialog = null;
	}
}
