/*
 * Built by AppUtils.checkNetwork for the no-network dialog's neutral button; a tap cancels that
 * dialog.
 */
package com.melridex.publicf;

import android.content.DialogInterface;

import com.melridex.layout2.Refreshable;

final class NetworkCancelListener implements DialogInterface.OnClickListener {
	private final Refreshable refreshable;

	NetworkCancelListener(
			Refreshable refreshable) {
		this.refreshable = refreshable;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Refreshable localActivity = this.refreshable;
	}
}
