/*
 * Handles message 123 on the map's Handler. It updates the zoom limits, then calls
 * reloadOversizedTile so the view shown after a scroll or zoom gets its tiles. Other message codes
 * are ignored.
 */
package com.melridex.mbsmap;

import android.os.Handler;
import android.os.Message;

/**
 * Handler: 地图内部消息处理器
 *
 * 收到消息123时更新缩放限制，并为滚动后的视口加载图块。
 */
final class MapHandler extends Handler {
    final IndoorMapView owner;

    MapHandler(IndoorMapView mapView) {
        owner = mapView;
    }

    /**
     * 处理消息
     *
     * @param msg 消息对象
     */
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 123:
                // The limits are refreshed first, so the tile reload uses the current scale
                // bounds.
                owner.updateScaleLimits();
                IndoorMapView.reloadOversizedTile(owner);
                break;

            default:
                break;
        }
    }
}
