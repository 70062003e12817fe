/*
 * Shows a LoadingDialog for a status's own middle and original picture when the view is clicked.
 * The status is fixed when the listener is built, and host supplies the activity.
 */
package com.melridex.activity.share;

import android.view.View;

import com.melridex.model2.Status;
import com.melridex.publicf.LoadingDialog;

final class ShareClickListener implements View.OnClickListener {

	final SquareAdapter host;
	private final Status item;
	
	ShareClickListener(SquareAdapter adapter, Status status) {
		this.host = adapter;
		item = status;
	}

	@Override
	public final void onClick(View v) {
		new LoadingDialog(host.activity, item.middlePic, item.originalPic)
				.show();
	}
}
