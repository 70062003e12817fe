/*
 * Click handler that zooms the outer activity's zoomView by a factor of 1.2 about the screen
 * centre. It does nothing while zoomView is null.
 */
package com.melridex.activity;

import android.graphics.PointF;
import android.view.View;

final class ImageSacleZoomInListener implements android.view.View.OnClickListener {
    final ImageSacleActivity activity;

    ImageSacleZoomInListener(ImageSacleActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        if(activity.zoomView != null){
            // The centre uses integer division, e.g. a 1080x1920 screen gives (540, 960).
            PointF center = new PointF(activity.screenWidth/2, activity.screenHeight/2);
            activity.zoomView.zoomAt(1.2f, center);
        }
    }


}
