package com.melridex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class CouponPictureOpenListener implements android.view.View.OnClickListener {
    final CouponPictureActivity activity;

    CouponPictureOpenListener(CouponPictureActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        // couponName is sent as the "id" extra.
        bundle.putString("id", activity.couponName);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, ImageSacleActivity.class);
        activity.startActivity(intent);
        // Finishing after the start removes this screen, so Back from the image skips it.
        activity.finish();
    }


}
