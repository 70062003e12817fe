/*
 * A task that corrects the map's scroll bounds later by calling clampAndScroll(true), unless a
 * two-finger pinch is still in progress when it runs.
 */
package com.melridex.mbsmap;

/**
 * Runnable: 延迟执行的边界修正任务
 *
 * 不在双指缩放时，触发滚动边界检查。
 */
final class AutoHideRunnable implements Runnable {
    final IndoorMapView owner;

    AutoHideRunnable(IndoorMapView mapView) {
        this.owner = mapView;
    }

    /**
     * 如果不在缩放中，触发滚动边界检查
     */
    public final void run() {
        // During a pinch the scroll bounds are left alone.
        if (!owner.pinching) {
            this.owner.clampAndScroll(true);
        }
    }
}
