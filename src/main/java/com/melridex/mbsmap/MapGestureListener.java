/*
 * Handles double taps and single taps on an IndoorMapView. A double tap zooms in around the touch
 * point, unless the map is locked or zoomInFactor returns no positive scale. A single tap with one
 * finger turns the press point into map coordinates and hit-tests it. The result either clears the
 * selection, is ignored, or hands off to handleSelection. Other taps clamp the scroll position.
 */
package com.melridex.mbsmap;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture监听器: 地图手势监听器
 *
 * 处理地图的手势操作：
 * - 双击缩放
 * - 单击选择点位
 */
final class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final IndoorMapView owner;

    /**
     * 构造函数
     * @param mapView 地图视图实例
     */
    MapGestureListener(IndoorMapView mapView) {
        owner = mapView;
    }

    /**
     * 双击手势处理
     * 在双击位置进行地图缩放
     * @param event 触摸事件
     * @return 是否消费了事件
     */
    public final boolean onDoubleTap(MotionEvent event) {
        // A locked map ignores the double tap but still consumes it.
        if (!owner.locked) {
            // A result of zero or less means no further zoom, so nothing happens.
            float targetScale = IndoorMapView.zoomInFactor(owner);
            if (targetScale > 0.0F) {
                PointF point = new PointF(event.getX(0), event.getY(0));
                IndoorMapView.zoomAtPoint(owner, targetScale, point);
            }
        }
        return true;
    }

    /**
     * 单击手势处理
     * 选择或取消选择地图点位
     *
     * 处理流程：
     * 1. 检查锁定状态和触摸点数
     * 2. 计算实际触摸坐标
     * 3. 进行命中测试
     * 4. 根据结果:
     *    - 0 -> 清除选择
     *    - 1 -> 不做处理
     *    - 2 -> 处理选中
     *
     * @param event 触摸事件
     * @return 是否消费了事件
     */
    public final boolean onSingleTapUp(MotionEvent event) {
        boolean result = false;
        if (owner.locked) {
            // A locked map consumes single taps without hit-testing.
            result = true;
        } else {
            // Multi-finger taps and taps while pendingCheck is set skip the hit test.
            if (event.getPointerCount() == 1 && !owner.pendingCheck) {
                // The stored press position, minus the current pan offset, is kept as the last tap
                // point.
                owner.lastTapX = owner.downX - owner.offsetX;
                owner.lastTapY = owner.downY - owner.offsetY;
                switch (owner.hitTest(owner.lastTapX, owner.lastTapY)) {
                    case 0:
                        // 暂停楼层并清除覆盖层
                        ((MBSIndoorMapView) owner.getParent()).pauseFloor();
                        owner.clearOverlays();
                        if (owner.model.selectedFeature != null) {
                            // The cleared selection is kept as previousFeature. If nothing was
                            // selected, any earlier previousFeature is dropped too.
                            owner.model.previousFeature = owner.model.selectedFeature;
                            owner.model.selectedFeature = null;
                        } else if (owner.model.previousFeature != null) {
                            owner.model.previousFeature = null;
                        }
                        return true;

                    case 1:
                        // 不做处理
                        return true;

                    case 2:
                        // 处理选中
                        owner.handleSelection();
                        return true;

                    // Other hit-test results fall through to scroll clamping and the default
                    // gesture handling.
                    default:
                        break;
                }
            }
            owner.clampAndScroll(false);
            result = super.onSingleTapUp(event);
        }
        return result;
    }
}
