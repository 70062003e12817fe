/*
 * Forwards any click on the view it is attached to, ignoring which view, to the static map
 * listener's showShareDialog.
 */
package com.melridex.mbsmap;

import android.view.View;

/**
 * 地图点击监听器，将点击事件转发给地图监听器。
 */
final class MapClickListener implements View.OnClickListener {
    final IndoorMapView owner;

    MapClickListener(IndoorMapView mapView) {
        owner = mapView;
    }

    @Override
    public final void onClick(View view) {
        // 通知地图监听器发生了点击。
        MBSIndoorMapView.mapListener.showShareDialog();
    }
}
