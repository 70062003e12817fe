/*
 * Click handler that finishes the outer ImageSacleActivity whenever the view it is bound to is
 * clicked.
 */
package com.melridex.activity;

import android.view.View;

final class ImageSacleCloseListener implements android.view.View.OnClickListener {
    final ImageSacleActivity activity;

    ImageSacleCloseListener(ImageSacleActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        activity.finish();
    }


}
