/*
 * Caches the four child views of one coupon row so that CouponAdapter.getView can rebind a
 * recycled row without calling findViewById again.
 */
package com.melridex.activity.share;

import android.widget.ImageView;
import android.widget.TextView;

public final class CouponViewHolder {
	ImageView imageView;
	TextView titleView;
	TextView descriptionView;
	TextView dateView;
	final CouponAdapter adapter;
	
	public CouponViewHolder(CouponAdapter couponadapter) {
		adapter = couponadapter;
	}
}
