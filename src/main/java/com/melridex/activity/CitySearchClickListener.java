/*
 * Search action for the city screen. It resolves activity.currentCity against the filtered list,
 * refreshes the list if needed and starts the city switch task.
 */
package com.melridex.activity;

import android.util.Pair;
import android.view.View;

import com.melridex.mbsmap.ShapeInfo;

import java.util.ArrayList;

/**
 * 点击搜索或者软键盘搜索按钮事件监听
 */
final class CitySearchClickListener implements View.OnClickListener {
    final SwitchCityActivity activity;

    CitySearchClickListener(SwitchCityActivity activity) {
        this.activity = activity;
    }

    /**
     * 按当前城市编号查找城市并切换
     */
    public final void onClick(View v) {
        // An unset city id ends the click before the close button is disabled, so nothing changes.
        if ((activity.currentCity == null) || (activity.currentCity.equals(""))) {
            return;
        }
        activity.closeButton.setClickable(false);
        ArrayList<Pair<String, ShapeInfo>> cities = activity.cityAdapter.getFilteredItems();
        // The loop does not stop at a match, so with duplicate ids the last match wins. With no
        // match, lastCity keeps its earlier value.
        for (Pair<String, ShapeInfo> pair : cities) {
            if (pair.second.id.equals(activity.currentCity)) {
                activity.lastCity = pair.second;
            }
        }
        if (!activity.selectedCity.id.equals(activity.currentCity)) {
            activity.cityAdapter.notifyDataSetChanged();
        }
        new CitySwitchTask(activity).execute();
    }
}
