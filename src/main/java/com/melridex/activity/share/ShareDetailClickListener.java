/*
 * On click, opens a LoadingDialog with the bound status's middle and original picture, the same
 * way ShareClickListener does. host.activity is the context the dialog is built with.
 */
package com.melridex.activity.share;

import android.view.View;

import com.melridex.model2.Status;
import com.melridex.publicf.LoadingDialog;

final class ShareDetailClickListener implements View.OnClickListener {

	final SquareAdapter host;
	private final Status item;
	
	ShareDetailClickListener(SquareAdapter activity, Status item2) {
		host = activity;
		item = item2;
	}

	@Override
	public final void onClick(View v) {
		new LoadingDialog(host.activity, item.middlePic,
				item.originalPic).show();
	}
}
