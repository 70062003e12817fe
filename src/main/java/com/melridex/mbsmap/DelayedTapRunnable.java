/*
 * A delayed task that passes the currently selected feature's featureId to the static map listener
 * as the chosen store. It reads the selection when it runs, not when it was posted.
 */
package com.melridex.mbsmap;

/**
 * Runnable: 延迟处理地图点击
 * 由Handler延迟执行
 */
final class DelayedTapRunnable implements Runnable {
    final MapTouchListener owner;

    DelayedTapRunnable(MapTouchListener touchListener) {
        owner = touchListener;
    }

    /**
     * 处理地图点击
     * 通知监听器选中了哪个点
     */
    public final void run() {
        MBSIndoorMapView.mapListener.onStoreSelected(owner.owner.model.selectedFeature.featureId);
    }
}
