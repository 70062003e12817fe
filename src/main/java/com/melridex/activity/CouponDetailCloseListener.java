/*
 * Click handler that finishes the outer CouponDetailActivity whenever the view it is bound to is
 * clicked.
 */
package com.melridex.activity;

import android.view.View;

final class CouponDetailCloseListener implements android.view.View.OnClickListener {
    final CouponDetailActivity activity;

    CouponDetailCloseListener(CouponDetailActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        activity.finish();
    }


}
