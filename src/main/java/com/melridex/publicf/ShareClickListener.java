/*
 * Opens the dialog's content through its SquareActivity context, then closes the dialog. Any other
 * kind of context makes the cast throw.
 */
package com.melridex.publicf;

import android.view.View;

import com.melridex.activity.share.SquareActivity;

final class ShareClickListener implements View.OnClickListener {
	final LoadingDialog dialog;

	ShareClickListener(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		((SquareActivity) dialog.context).openImage(dialog.content);
		dialog.dismiss();
	}
}
