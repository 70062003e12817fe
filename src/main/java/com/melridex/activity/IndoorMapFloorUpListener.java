/*
 * Click handler that calls canSwipeNext on the map view. Whatever that returns, it then makes
 * floorUpButton clickable and gives it the enabled zoom-in background.
 */
package com.melridex.activity;

import android.view.View;
import com.melridex.R;

final class IndoorMapFloorUpListener implements android.view.View.OnClickListener {
    final IndoorMapActivity activity;

    IndoorMapFloorUpListener(IndoorMapActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        activity.mapView.canSwipeNext();
        activity.floorUpButton.setClickable(true);
        activity.floorUpButton.setBackgroundResource(R.drawable.zoom_in_enable);
    }


}
