/*
 * Click handler that launches SwitchCityActivity for a result with request code 0, marking the
 * caller as "MainActivity". It then calls refresh at once, before any result comes back.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

final class MainActivitySwitchCityListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    MainActivitySwitchCityListener(MainActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, SwitchCityActivity.class);
        intent.putExtra("fromWhichActivity", "MainActivity");
        activity.startActivityForResult(intent, 0);
        activity.refresh();
    }


}
