/*
 * Click handler that finishes the outer ImageZoomActivity whenever the view it is bound to is
 * clicked.
 */
package com.melridex.activity;

import android.view.View;

final class ImageZoomCloseListener implements android.view.View.OnClickListener {
    final ImageZoomActivity activity;

    ImageZoomCloseListener(ImageZoomActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        activity.finish();
    }


}
