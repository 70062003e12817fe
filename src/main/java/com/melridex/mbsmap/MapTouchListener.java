/*
 * Watches touches on the map popup while it is visible. Lifting a finger on a selected feature
 * whose flags equal 1 posts a DelayedTapRunnable 150 ms later, which reports the store. A move
 * records the view's visible area shrunk by 15 px on each side. Every touch is consumed.
 */
package com.melridex.mbsmap;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸监听器: 地图弹出提示的触摸事件监听器
 *
 * 主要功能：
 * - 跟踪可见区域
 * - 抬起时延迟通知选中的点
 */
final class MapTouchListener implements View.OnTouchListener {
    final IndoorMapView owner;
    // 可见区域矩形
    Rect visibleRect;

    MapTouchListener(IndoorMapView mapView) {
        owner = mapView;
        visibleRect = new Rect();
    }

    /**
     * 触摸事件处理
     *
     * @param view 触摸的视图
     * @param event 触摸事件
     * @return 是否消费了事件
     */
    public final boolean onTouch(View view, MotionEvent event) {
        // 检查弹出提示是否可见
        if (owner.popup.getVisibility() == 0) {
            // Visibility 0 is View.VISIBLE. A hidden popup does no work but still consumes the
            // touch.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // 触摸抬起，处理点击
                    if (MBSIndoorMapView.mapListener != null
                            && owner.model.selectedFeature != null
                            && owner.model.selectedFeature.flags == 1) {
                        // The new Handler is bound to the calling thread's Looper, so the runnable
                        // runs there after 150 ms.
                        new Handler().postDelayed(new DelayedTapRunnable(this), 150L);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 触摸移动，更新可见区域
                    view.getLocalVisibleRect(visibleRect);
                    // Example: a visible rect from 0 to 300 on each axis becomes 15 to 285.
                    visibleRect.top += 15;
                    visibleRect.bottom -= 15;
                    visibleRect.left += 15;
                    visibleRect.right -= 15;
                    break;

                default:
                    break;
            }
        }

        // Returning true consumes every touch, including touches while the popup is hidden.
        return true;
    }
}
