package com.melridex.mbsmap;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation监听器: 清除动画监听器
 * 动画结束时清除目标View的动画
 */
final class ClearAnimationListener implements Animation.AnimationListener {
    final IndoorMapView owner;
    private final View target;

    /**
     * 构造函数
     * @param mapView 地图视图实例
     * @param view 要清除动画的View
     */
    ClearAnimationListener(IndoorMapView mapView, View view) {
        owner = mapView;
        target = view;
    }

    /**
     * 动画结束
     * 清除View的动画效果
     * @param animation Animation对象
     */
    public final void onAnimationEnd(Animation animation) {
        // Removing the finished animation also drops any transform it left applied to the view.
        target.clearAnimation();
    }

    /**
     * 动画重复（未使用）
     * @param animation Animation对象
     */
    public final void onAnimationRepeat(Animation animation) {
    }

    /**
     * 动画开始（未使用）
     * @param animation Animation对象
     */
    public final void onAnimationStart(Animation animation) {
    }
}
