/*
 * Builds the layout package's ProgressDialog with the given style, title, message and
 * cancelability, shows it at once, and returns it for the caller to update or dismiss.
 */
package com.melridex.layout;

import android.content.Context;

/**
 * Opens the screens' loading dialog.
 */
public final class ProgressDialogHelper {

	/**
	 * style is android.app.ProgressDialog.STYLE_SPINNER (0) or STYLE_HORIZONTAL (1).
	 */
	public static ProgressDialog showProgressDialog(Context context, String title,
			String msg, int style, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		// Set before show, so the chosen bar is used.
		dialog.setProgressStyle(style);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
