/*
 * Click handler used when a mall has exactly one coupon. It opens CouponDetailActivity and passes
 * that coupon's fields as string extras.
 */
package com.melridex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melridex.model2.CouponInfo;

import java.util.ArrayList;

final class CouponDetailClickListener implements View.OnClickListener {
    final MallDetailCouponTask task;
    private final ArrayList dataList;

    CouponDetailClickListener(MallDetailCouponTask maildetailcoupontask, ArrayList arraylist) {
        task = maildetailcoupontask;
        dataList = arraylist;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Only index 0 is read. MallDetailCouponTask attaches this listener only when the result
        // list holds exactly one entry, so the list is never empty here.
        CouponInfo couponinfo = (CouponInfo)dataList.get(0);
        bundle.putString("name", couponinfo.name);
        bundle.putString("title", couponinfo.title);
        bundle.putString("bigimg", couponinfo.bigImg);
        bundle.putString("smallimg", couponinfo.smallImg);
        bundle.putString("srcnm", couponinfo.srcNm);
        bundle.putString("content", couponinfo.content);
        // The intent is built with the detail activity's context field but started from the
        // activity itself.
        intent.setClass(task.activity.context, CouponDetailActivity.class);
        intent.putExtras(bundle);
        task.activity.startActivity(intent);
    }
}
