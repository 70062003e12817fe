/*
 * Picks a city from the filtered city list, records it as the activity's chosen city and starts
 * the background task that applies it.
 */
package com.melridex.activity;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.melridex.mbsmap.ShapeInfo;

import java.util.ArrayList;

/**
 * 城市列表点击事件监听器
 */
final class CityItemClickListener implements AdapterView.OnItemClickListener {
    final SwitchCityActivity activity;

    CityItemClickListener(SwitchCityActivity activity) {
        this.activity = activity;
    }

    /**
     * 切换到点击的城市
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        ArrayList<Pair<String, ShapeInfo>> cities = activity.cityAdapter.getFilteredItems();
        // Position 0 is treated as the list header, so valid positions run from 1 to the list
        // size. For example, position 3 maps to index 2.
        if ((cities == null) || (position > cities.size())
                || (position <= 0)) {
            return;
        }

        // The close button stays disabled from here while the switch task runs.
        activity.closeButton.setClickable(false);
        activity.lastCity = cities.get(position - 1).second;
        activity.currentCity = activity.lastCity.id;

        // The adapter is refreshed only when the picked id differs from the currently selected
        // city.
        if (!activity.selectedCity.id.equals(activity.currentCity)) {
            activity.cityAdapter.notifyDataSetChanged();
        }
        new CitySwitchTask(activity).execute();
    }
}
