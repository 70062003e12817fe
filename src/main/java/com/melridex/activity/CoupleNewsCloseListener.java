/*
 * Click handler that finishes the outer CoupleNewsActivity whenever the view it is bound to is
 * clicked.
 */
package com.melridex.activity;

import android.view.View;

final class CoupleNewsCloseListener implements android.view.View.OnClickListener {
    final CoupleNewsActivity activity;

    CoupleNewsCloseListener(CoupleNewsActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        activity.finish();
    }


}
