/*
 * Closes the selected marker's info window whenever the map itself is tapped. selectedMarker must
 * be set before any tap arrives.
 */
package com.melridex.activity;

import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.model.LatLng;

/**
 * 监听地图点击
 */
final class MapClickListener implements OnMapClickListener {
    final OutSideMapActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    MapClickListener(final OutSideMapActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onMapClick(final LatLng point) {
        activity.selectedMarker.hideInfoWindow();
	}

}
