/*
 * Opens the coupon detail screen for a store's single coupon, copying its text and image fields
 * into a bundle.
 */
package com.melridex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melridex.model2.CouponInfo;

final class CouponItemClickListener2 implements View.OnClickListener {
   final StoreDetailLoadTask task;

   CouponItemClickListener2(StoreDetailLoadTask task) {
      this.task = task;
   }

   /**
    * 跳转到优惠券详情页面
    */
   public final void onClick(View v) {
      Intent intent = new Intent();
      Bundle data = new Bundle();
      // StoreDetailLoadTask attaches this listener only when dataList holds exactly one entry, so
      // index 0 is that coupon.
      CouponInfo info = (CouponInfo) task.activity.dataList.get(0);
      data.putString("name", info.name);
      data.putString("title", info.title);
      data.putString("bigimg", info.bigImg);
      data.putString("smallimg", info.smallImg);
      data.putString("srcnm", info.srcNm);
      data.putString("content", info.content);
      intent.setClass(task.activity.context, CouponDetailActivity.class);
      intent.putExtras(data);
      task.activity.startActivity(intent);
   }
}
