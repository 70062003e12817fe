/*
 * Opens the coupon list for a store that has more than one coupon. It passes the store id, name
 * and mall id, plus the loaded coupon list as the data extra.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

import com.melridex.activity.share.CouponActivity;

final class CouponListClickListener2 implements View.OnClickListener {
   final StoreDetailLoadTask task;

   CouponListClickListener2(StoreDetailLoadTask task) {
      this.task = task;
   }

   /**
    * 跳转到优惠券列表页
    */
   public final void onClick(View v) {
      Intent intent = new Intent();

      intent.setClass(task.activity.context, CouponActivity.class);
      // couponType and the id, nm and mallId keys are the extras CouponActivity receives from
      // here.
      intent.putExtra("couponType", "type_store");
      intent.putExtra("id", task.activity.storeId);
      intent.putExtra("nm", task.activity.storeName);
      intent.putExtra("mallId", task.activity.mallId);
      intent.putExtra("data", task.activity.dataList);
      task.activity.startActivity(intent);
   }
}
