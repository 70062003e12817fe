/*
 * Click handler that moves the floor gallery one step right by sending a DPAD_RIGHT key press. It
 * does this only when the map view reports a next floor.
 */
package com.melridex.activity;

import android.view.KeyEvent;
import android.view.View;

final class IndoorMapRightKeyListener implements android.view.View.OnClickListener {
    final IndoorMapActivity activity;

    IndoorMapRightKeyListener(IndoorMapActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
                    if (activity.mapView.hasNext())
                        activity.floorGallery.onKeyDown(
                                KeyEvent.KEYCODE_DPAD_RIGHT, null);
        
    }


}
