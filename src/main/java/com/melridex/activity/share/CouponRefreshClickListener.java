package com.melridex.activity.share;

import android.view.View;

final class CouponRefreshClickListener implements View.OnClickListener {

	final CouponActivity activity;
	
	CouponRefreshClickListener(CouponActivity couponActivity) {
		this.activity = couponActivity;
	}

	@Override
	public final void onClick(View v) {
		// loaded is cleared before the task starts, so repeated taps launch only one
		// CouponLoadTask.
		if (activity.loaded) {
			activity.loaded = false;
			new CouponLoadTask(activity, (byte) 0).execute(new Boolean[0]);
		}
	}
}
