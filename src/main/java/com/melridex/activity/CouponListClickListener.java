/*
 * Click handler used when a mall has more than one coupon. It opens CouponActivity with the shop
 * id, the shop name, the fixed couponType "type_mall" and the whole coupon list.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

import com.melridex.activity.share.CouponActivity;

import java.util.ArrayList;

final class CouponListClickListener implements View.OnClickListener {
    final MallDetailCouponTask task;
    private final ArrayList dataList;

    CouponListClickListener(MallDetailCouponTask maildetailcoupontask, ArrayList arraylist) {
        task = maildetailcoupontask;
        dataList = arraylist;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(task.activity.context, CouponActivity.class);
        intent.putExtra("id", task.activity.shopId);
        intent.putExtra("nm", task.activity.shopName);
        intent.putExtra("couponType", "type_mall");
        // This uses the Serializable overload of putExtra, so every entry in the list must be
        // serializable when the intent is delivered.
        intent.putExtra("data", dataList);
        task.activity.startActivity(intent);
    }
}
