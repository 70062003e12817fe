package com.melridex.activity;

import com.amap.api.maps.CameraUpdateFactory;

/**
 * 执行边界移动任务
 */
final class BoundsCameraRunnable implements Runnable {
    final OutSideMapActivity activity;

    /**
     * 内部任务构造函数
     * @param activity
     */
    BoundsCameraRunnable(final OutSideMapActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void run() {
	    // The screen width is integer-divided by 3, e.g. 100 leaves 33 pixels around the bounds.
	    activity.map.moveCamera(CameraUpdateFactory.newLatLngBounds(activity.bounds, activity.screenWidth / 3));
	}
}
