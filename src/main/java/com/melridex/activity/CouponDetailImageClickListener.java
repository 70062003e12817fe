/*
 * Click handler fixed to one image id at construction. Each click puts that id under "id" in a
 * Bundle and launches ImageSacleActivity from the outer CouponDetailActivity, so each image view
 * needs its own listener instance.
 */
package com.melridex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class CouponDetailImageClickListener implements View.OnClickListener {
    final CouponDetailActivity activity;
    private final String imageId;  

    CouponDetailImageClickListener(CouponDetailActivity outer, String id) {
        this.activity = outer;
        imageId = id;
    }

    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("id", imageId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, ImageSacleActivity.class);
        activity.startActivity(intent);
    }
}
