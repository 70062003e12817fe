/*
 * Click handler that zooms the outer activity's zoomView by a factor of 0.8 about the screen
 * centre. It does nothing while zoomView is null.
 */
package com.melridex.activity;

import android.graphics.PointF;
import android.view.View;

final class ImageSacleZoomOutListener implements android.view.View.OnClickListener {
    final ImageSacleActivity activity;

    ImageSacleZoomOutListener(ImageSacleActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        if(activity.zoomView != null){
            // The centre uses integer division, e.g. a 1080x1920 screen gives (540, 960).
            PointF center = new PointF(activity.screenWidth/2, activity.screenHeight/2);
            activity.zoomView.zoomAt(0.8f, center);
        }
    }


}
