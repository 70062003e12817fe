/*
 * Click handler that moves the floor gallery one step left by sending a DPAD_LEFT key press. It
 * does this only when the map view reports a previous floor.
 */
package com.melridex.activity;

import android.view.KeyEvent;
import android.view.View;

final class IndoorMapLeftKeyListener implements android.view.View.OnClickListener {
    final IndoorMapActivity activity;

    IndoorMapLeftKeyListener(IndoorMapActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
                    if (activity.mapView.hasPrevious())
                        activity.floorGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        
    }


}
