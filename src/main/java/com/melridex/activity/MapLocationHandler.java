package com.melridex.activity;

import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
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
        // window opens, and the location update is skipped.
        if (activity.cameraPosition != null) {
            // 指定显示marker
            activity.aMap.moveCamera(CameraUpdateFactory.newCameraPosition(activity.cameraPosition));
            activity.selectedMarker.showInfoWindow();
        } else {
            if (activity.location != null) {
                // 更新全局变量中的经纬度
                final MelridexApp app = (MelridexApp) activity.getApplication();
                app.setLongitude(activity.location.getLatitude());
                app.setLatitude(activity.location.getLongitude());
                activity.updateLocation();
            }
            // 初始化新的范围
            activity.boundsBuilder.include(new LatLng(activity.location.getLatitude(), activity.location.getLongitude()));
            // 获取新的边界
            activity.bounds = activity.boundsBuilder.build();
            
            // 显示定位marker
            activity.locationMarker.showInfoWindow();
            // 重新设置定位地图显示的范围
            activity.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(activity.bounds, activity.padding / 3));
        }
	}
}
