/*
 * Text watcher for the city search box that ignores the before and during callbacks and filters
 * the city list again after each change.
 */
package com.melridex.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框文字发生变化
 */
final class SwitchCitySearchWatcher implements TextWatcher {
    final SwitchCityActivity activity;

    SwitchCitySearchWatcher(SwitchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // This runs after every edit, deletions included, so the filtered list follows the current
        // text.
        SwitchCityActivity.filterCityList(activity);
    }
}
