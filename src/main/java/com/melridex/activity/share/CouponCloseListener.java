/*
 * Click listener that finishes the CouponActivity it was given when the view it is attached to is
 * tapped.
 */
package com.melridex.activity.share;

import android.view.View;

final class CouponCloseListener implements View.OnClickListener {

	final CouponActivity activity;

	CouponCloseListener(CouponActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {

		activity.finish();

	}

}
