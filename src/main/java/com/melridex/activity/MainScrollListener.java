/*
 * Scroll listener that hides the loading panel when the list's scroll state changes, but only
 * while the panel is VISIBLE.
 */
package com.melridex.activity;

import android.widget.AbsListView;

final class MainScrollListener implements AbsListView.OnScrollListener {
    final MainActivity activity;

    MainScrollListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        if (activity.mLoadingPanel.getVisibility() == 0) {
            // The panel is hidden when it has no animation or its animation has ended. While an
            // animation is still running, the panel stays shown.
            if (activity.mLoadingPanel.getAnimation() != null && activity.mLoadingPanel.getAnimation().hasEnded()) {
                activity.hideLoadingPanel();
            } else if (activity.mLoadingPanel.getAnimation() == null) {
                activity.hideLoadingPanel();
            }
        }
    }
}
