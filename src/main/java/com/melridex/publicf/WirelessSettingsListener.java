/*
 * Positive button of the no-network dialog from AppUtils.checkNetwork. It opens the system
 * wireless settings screen and then calls refresh at once, before the user returns from settings.
 */
package com.melridex.publicf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.melridex.layout2.Refreshable;

final class WirelessSettingsListener implements
		DialogInterface.OnClickListener {
	private final Context context;
	private final Refreshable refreshable;

	WirelessSettingsListener(Context context,
			Refreshable refreshable) {
		this.context = context;
		this.refreshable = refreshable;
	}

	public final void onClick(DialogInterface dialog, int which) {
		context.startActivity(new Intent(
				"android.settings.WIRELESS_SETTINGS"));
		refreshable.refresh();
	}
}
