/*
 * Click handler that finishes the outer CouponPictureActivity whenever the view it is bound to is
 * clicked, closing that screen.
 */
package com.melridex.activity;

import android.view.View;

final class CouponPictureCloseListener implements android.view.View.OnClickListener {
    final CouponPictureActivity activity;

    CouponPictureCloseListener(CouponPictureActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        activity.finish();
    }


}
