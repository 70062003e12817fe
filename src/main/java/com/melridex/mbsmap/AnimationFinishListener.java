/*
 * Listens to an animation and, when it ends, calls clearTileState on the IndoorMapView passed in.
 * It does nothing when the animation starts or repeats.
 */
package com.melridex.mbsmap;

import android.view.animation.Animation;

/**
 * Animation监听器: 动画完成后清理状态。
 */
final class AnimationFinishListener implements Animation.AnimationListener {
    final IndoorMapView owner;

    AnimationFinishListener(IndoorMapView mapView) {
        owner = mapView;
    }

    public final void onAnimationEnd(Animation animation) {
        owner.clearTileState();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
