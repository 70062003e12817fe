package com.melridex.activity.share;

import android.content.Intent;
import android.view.View;

import com.melridex.activity.SwitchCityActivity;

final class CitySwitchClickListener implements View.OnClickListener {

	final CouponActivity activity;
	
	CitySwitchClickListener(CouponActivity couponActivity) {
		this.activity = couponActivity;
	}

	/**
	 * Opens SwitchCityActivity for a result with request code 0. The extra names this screen as the
	 * caller, as the city picker requires.
	 */
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.getBaseContext(), SwitchCityActivity.class);
		intent.putExtra("fromWhichActivity", "CouponActivity");
		activity.startActivityForResult(intent, 0);
	}
}
