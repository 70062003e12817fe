/*
 * Asks CouponActivity for the next coupon page on every scroll callback. The scroll position and
 * item counts are not passed on.
 */
package com.melridex.activity.share;

import android.widget.AbsListView;

final class CouponScrollListener implements AbsListView.OnScrollListener {

	final CouponActivity activity;
	
	CouponScrollListener(CouponActivity couponActivity) {
		this.activity = couponActivity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// onScroll can fire many times during a single fling, so this call may repeat in quick
		// succession.
		activity.loadNextPage();
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
