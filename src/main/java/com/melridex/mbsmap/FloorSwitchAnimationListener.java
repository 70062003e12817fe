/*
 * Listens to a floor-switch animation and keeps the IndoorMapView's flags in step with it. atEdge
 * is true only while the animation runs. When the animation ends, the listener makes the current
 * tile visible again and gives it the current revision as its level. It resets the view when an
 * overlay was hit and the animated view is not the tile image. Last, it clears the animation and
 * the tile state.
 */
package com.melridex.mbsmap;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation监听器: 楼层切换动画监听器
 * 处理楼层切换动画的开始和结束阶段
 * 在动画结束时更新视图显示状态
 */
final class FloorSwitchAnimationListener implements Animation.AnimationListener {
    final IndoorMapView owner;
    private final View view;

    /**
     * 构造函数
     * @param mapView 地图视图实例
     * @param targetView 动画目标View
     */
    FloorSwitchAnimationListener(IndoorMapView mapView, View targetView) {
        owner = mapView;
        view = targetView;
    }

    /**
     * 动画结束
     * 恢复tile显示，清理状态
     * @param animation Animation对象
     */
    public final void onAnimationEnd(Animation animation) {
        // A tile that was hidden for the switch is shown again and captured once it is visible.
        if (owner.currentTile != null && owner.currentTile.getVisibility() != View.VISIBLE) {
            owner.currentTile.setVisibility(View.VISIBLE);
            owner.captureView(owner.currentTile);
        }
        if (owner.currentTile != null) {
            // The tile takes the owner's revision as its level, so it matches the floor that is
            // shown now.
            if (owner.currentTile.currentLevel != owner.revision.intValue()) {
                owner.currentTile.currentLevel = owner.revision;
            }
        }
        // This forces the level to -1 and resets the view when an overlay hit was pending and
        // something other than tileImage was animated.
        if (owner.hasOverlayHit && view != owner.tileImage) {
            owner.currentTile.currentLevel = -1;
            owner.resetView();
        }
        owner.atEdge = false;
        if (view != null) {
            view.clearAnimation();
        }
        // This runs last, after the flags and the animation are cleared.
        owner.clearTileState();
    }

    /**
     * 动画重复（未使用）
     * @param animation Animation对象
     */
    public final void onAnimationRepeat(Animation animation) {
    }

    /**
     * 动画开始
     * 设置边界标记为true
     * @param animation Animation对象
     */
    public final void onAnimationStart(Animation animation) {
        owner.atEdge = true;
    }
}
