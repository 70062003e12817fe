/*
 * Click handler that acts only while mapView.enabled is false. It shows the info panel, hides
 * loadingContainer and shows closePanelView. Clicks while enabled do nothing.
 */
package com.melridex.activity;

import android.view.View;

final class IndoorMapShowPanelListener implements android.view.View.OnClickListener {
    final IndoorMapActivity activity;

    IndoorMapShowPanelListener(IndoorMapActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        if (!activity.mapView.enabled) {
            activity.showInfoPanel();
            activity.loadingContainer.setVisibility(View.GONE);
            activity.closePanelView.setVisibility(View.VISIBLE);
        }

    }


}
