/*
 * Scroll listener for the city list that reacts only to scroll state changes, hiding the soft
 * keyboard and removing focus from the search box.
 */
package com.melridex.activity;

import android.widget.AbsListView;

import com.melridex.publicf.InputUtils;

/**
 * 城市列表滚动监听
 */
final class CityListScrollListener implements android.widget.AbsListView.OnScrollListener {
    final SwitchCityActivity activity;

    CityListScrollListener(SwitchCityActivity activity) {
        this.activity = activity;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /**
     * 滚动城市列表时隐藏键盘，搜索框去焦点
     */
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // This runs on every state change, including the return to idle, not only at the start of
        // a scroll.
        InputUtils.hideKeyboard(activity, view);
        activity.searchBox.clearFocus();
    }
}
