package com.melridex.activity.share;

import android.view.View;

import com.melridex.model2.Status;
import com.melridex.publicf.LoadingDialog;

/**
 * Opens a LoadingDialog with the retweeted status's middle and original picture, so
 * item.retweeted must be non-null.
 */
final class ShareAltClickListener implements View.OnClickListener {

	final SquareAdapter host;
	private final Status item;
	
	ShareAltClickListener(SquareAdapter activity, Status item2) {
		host = activity;
		item = item2;
	}

	@Override
	public final void onClick(View v) {
		new LoadingDialog(host.activity, item.retweeted.middlePic,
				item.retweeted.originalPic).show();
	}
}
