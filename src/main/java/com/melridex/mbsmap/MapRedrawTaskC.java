/*
 * A task to be run later. It stores pendingRequests at construction and reloads the
 * MBSIndoorMapView only if the count hasn't changed when it runs.
 */
package com.melridex.mbsmap;

/**
 * Map重绘任务C
 * 延迟执行地图重载，合并多个重绘请求
 * 通过版本号判断是否应该真正执行重绘
 */
final class MapRedrawTaskC implements Runnable {
    // ==================== 成员变量 ====================
    final MBSIndoorMapView view;
    int savedVersion;


    /**
     * 构造函数
     *
     * @param mapView MBSIndoorMapView实例
     */
    MapRedrawTaskC(MBSIndoorMapView mapView) {
        view = mapView;
        // The count is captured now, when the task is created, not when it runs.
        savedVersion = view.pendingRequests;
    }

    /**
     * 执行重绘任务
     *
     * 只有当当前版本号与保存的版本号一致时才执行重载
     * 这样可以合并多个重绘请求，避免过度刷新
     */
    public final void run() {
        // Example: saved 2, current 2, so it reloads. If the count has moved to 3, this task does
        // nothing.
        if (savedVersion == view.pendingRequests) {
            view.reload();
        }
    }
}
