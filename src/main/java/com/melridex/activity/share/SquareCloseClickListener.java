/*
 * Click listener that finishes the SquareActivity it holds; used for the title bar's close button.
 */
package com.melridex.activity.share;

import android.view.View;

final class SquareCloseClickListener implements View.OnClickListener {

	final SquareActivity activity;

	SquareCloseClickListener(SquareActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();

	}

}
