/*
 * Click handler that lowers the shared zoomState by 0.25, e.g. 1.0 to 0.75, then notifies its
 * observers so they see the change.
 */
package com.melridex.activity;

import android.view.View;

final class ImageZoomOutListener implements android.view.View.OnClickListener {
    final ImageZoomActivity activity;

    ImageZoomOutListener(ImageZoomActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        float zoom = activity.zoomState.getZoom() - 0.25F;
        activity.zoomState.setZoom(zoom);
        activity.zoomState.notifyObservers();
    }


}
