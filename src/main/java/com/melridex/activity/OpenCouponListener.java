/*
 * Click handler, set by CouponLoadTask when more than one coupon was found, that opens
 * CouponActivity with the brand id, brand name, the "type_brand" type and the loaded result list
 * as "data", so CouponActivity lists them without searching again.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

import com.melridex.activity.share.CouponActivity;

final class OpenCouponListener implements View.OnClickListener {
   final CouponLoadTask loadTask;

   OpenCouponListener(CouponLoadTask task) {
      this.loadTask = task;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent();
      intent.setClass(this.loadTask.brandActivity.context, CouponActivity.class);
      intent.putExtra("id", this.loadTask.brandActivity.brandId);
      intent.putExtra("nm", this.loadTask.brandActivity.brandName);
      intent.putExtra("couponType", "type_brand");
      intent.putExtra("data", this.loadTask.brandActivity.resultList);
      this.loadTask.brandActivity.startActivity(intent);
   }
}
