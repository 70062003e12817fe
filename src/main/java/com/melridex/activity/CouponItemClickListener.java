/*
 * On click, opens CouponDetailActivity for the brand activity's first coupon, passing its name,
 * title, images, source name and content as string extras.
 */
package com.melridex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class CouponItemClickListener
implements View.OnClickListener
{
    CouponItemClickListener(CouponLoadTask paramCouponLoadTask)
    {
        loadTask = paramCouponLoadTask;
    }

    final CouponLoadTask loadTask;

    @Override
    public final void onClick(View view)
    {
        Intent Actintent = new Intent();
        Bundle bundle = new Bundle();
        // Index 0 is read no matter which view was clicked, so resultList must hold a CouponInfo
        // at index 0 when the click happens.
        com.melridex.model2.CouponInfo cpinfo = (com.melridex.model2.CouponInfo)this.loadTask.brandActivity.resultList.get(0);
        bundle.putString("name", cpinfo.name);
        bundle.putString("title", cpinfo.title);
        bundle.putString("bigimg", cpinfo.bigImg);
        bundle.putString("smallimg", cpinfo.smallImg);
        bundle.putString("srcnm", cpinfo.srcNm);
        bundle.putString("content", cpinfo.content);
        // The target class is resolved against the brand activity's context, and that same
        // activity starts it.
        Actintent.setClass(this.loadTask.brandActivity.context, CouponDetailActivity.class);
        Actintent.putExtras(bundle);
        this.loadTask.brandActivity.startActivity(Actintent);
    }
}
