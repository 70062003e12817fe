/*
 * Back-button listener that finishes the city screen without starting a switch.
 */
package com.melridex.activity;

import android.view.View;

/**
 * 点击返回按钮
 */
final class SwitchCityCloseListener implements View.OnClickListener {
    final SwitchCityActivity activity;

    SwitchCityCloseListener(SwitchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
