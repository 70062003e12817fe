package com.melridex.activity;

import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.melridex.MelridexApp;

/**
 * 获取定位安卓处理句柄
 */
final class MapLocationHandler extends Handler {
    final OutSideMapActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    MapLocationHandler(final OutSideMapActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void handleMessage(final Message msg) {
        // A set cameraPosition takes priority: the camera jumps there, the selected marker's info
        // window, if any, opens, and the location update is skipped.
        if (activity.cameraPosition != null) {
            // 指定显示marker
            activity.map.moveCamera(CameraUpdateFactory.newCameraPosition(activity.cameraPosition));
            if (activity.selectedMarker != null) {
                activity.selectedMarker.showInfoWindow();
            }
        } else {
            if (activity.amapLocation != null) {
                // 更新全局变量中的经纬度
                final MelridexApp app = (MelridexApp) activity.getApplication();
                app.setLatitude(activity.amapLocation.getLatitude());
                app.setLongitude(activity.amapLocation.getLongitude());
                activity.sortMallsByDistance();
                // 初始化新的范围 (a list without venues has no range yet)
                if (activity.boundsBuilder == null) {
                    activity.boundsBuilder = new LatLngBounds.Builder();
                }
                activity.boundsBuilder.include(new LatLng(activity.amapLocation.getLatitude(), activity.amapLocation.getLongitude()));
            }
            // 获取新的边界
            activity.bounds = activity.boundsBuilder.build();
            
            // 显示选中的marker (no marker is made for the position itself)
            if (activity.selectedMarker != null) {
                activity.selectedMarker.showInfoWindow();
            }
            // 重新设置定位地图显示的范围
            activity.map.moveCamera(CameraUpdateFactory.newLatLngBounds(activity.bounds, activity.screenWidth / 3));
        }
	}
}
