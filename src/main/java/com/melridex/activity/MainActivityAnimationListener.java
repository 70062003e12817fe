/*
 * Animation callback that, when the animation ends, hides mLoadingPanel and lays it out again at
 * the bounds it currently reports. Start and repeat events are ignored.
 */
package com.melridex.activity;

import android.view.View;
import android.view.animation.Animation;

final class MainActivityAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    MainActivityAnimationListener(MainActivity outer) {
        this.activity = outer;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        activity.mLoadingPanel.setVisibility(View.GONE);
        // 按当前位置重新布局
        int width = activity.mLoadingPanel.getWidth();
        int height = activity.mLoadingPanel.getHeight();
        int left = activity.mLoadingPanel.getLeft();
        int top = activity.mLoadingPanel.getTop();
        // Right and bottom are left or top plus size. For example, left 0, top 100, width 480 and
        // height 200 give layout(0, 100, 480, 300).
        int right = left + width;
        int bottom = top + height;
        activity.mLoadingPanel.layout(left, top, right, bottom);
    }

}
