/*
 * Opens CouponDetailActivity for a tapped coupon row. The row position indexes activity.coupons
 * directly, so that list must be in the same order as the rows shown. Six string fields of the
 * tapped CouponInfo are copied into a Bundle under fixed lowercase keys, and the Bundle goes along
 * as the intent's extras.
 */
package com.melridex.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melridex.activity.CouponDetailActivity;
import com.melridex.model2.CouponInfo;

final class CouponItemClickListener implements AdapterView.OnItemClickListener {

	final CouponActivity activity;
	
	CouponItemClickListener(CouponActivity couponActivity) {
		this.activity = couponActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// position is used unchanged as the index. A list out of step with coupons would pick the
		// wrong coupon or throw.
		CouponInfo couponInfo = (CouponInfo) activity.coupons.get(position);
		bundle.putString("name", couponInfo.name);
		bundle.putString("title", couponInfo.title);
		bundle.putString("bigimg", couponInfo.bigImg);
		bundle.putString("smallimg", couponInfo.smallImg);
		bundle.putString("srcnm", couponInfo.srcNm);
		bundle.putString("content", couponInfo.content);
		intent.setClass(activity, CouponDetailActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
