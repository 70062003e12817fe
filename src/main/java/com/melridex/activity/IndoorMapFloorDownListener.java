/*
 * Click handler that calls canSwipePrevious on the map view. Whatever that returns, it then makes
 * floorDownButton clickable and gives it the enabled zoom-out background.
 */
package com.melridex.activity;

import android.view.View;
import com.melridex.R;

final class IndoorMapFloorDownListener implements android.view.View.OnClickListener {
    final IndoorMapActivity activity;

    IndoorMapFloorDownListener(IndoorMapActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        activity.mapView.canSwipePrevious();
        activity.floorDownButton.setClickable(true);
        activity.floorDownButton
                .setBackgroundResource(R.drawable.zoom_out_enable);
    }


}
