/*
 * A delayed reload task. It records pendingRequests when created and reloads the map only if the
 * count is unchanged when it runs.
 */
package com.melridex.mbsmap;

/**
 * 延迟执行的地图重载任务，仅当请求计数未变化时执行
 */
final class MapRedrawTaskB implements Runnable {

    final MBSIndoorMapView view;
    int savedVersion;

    MapRedrawTaskB(MBSIndoorMapView mapView) {
        view = mapView;
        savedVersion = view.pendingRequests;
    }

    public final void run() {
        // Example: saved 5 and still 5 means reload, while a current 6 means skip.
        if (savedVersion == view.pendingRequests) {
            view.reload();
        }
    }
}
