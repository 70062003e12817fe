/*
 * Click handler that hides the info panel only while mapView.enabled is true;
 * IndoorMapShowPanelListener acts only when it is false.
 */
package com.melridex.activity;

import android.view.View;

final class IndoorMapHidePanelListener implements android.view.View.OnClickListener {
    final IndoorMapActivity activity;

    IndoorMapHidePanelListener(IndoorMapActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        if (activity.mapView.enabled)
            activity.hideInfoPanel();

    }


}
