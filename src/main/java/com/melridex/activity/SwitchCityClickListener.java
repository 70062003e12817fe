/*
 * Click handler that opens SwitchCityActivity for a result with request code 0, passing
 * "MainActivity" as the calling screen.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

final class SwitchCityClickListener implements View.OnClickListener {
    final MainActivity activity;

    SwitchCityClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, SwitchCityActivity.class);
        intent.putExtra("fromWhichActivity", "MainActivity");
        activity.startActivityForResult(intent, 0);
        // Setting mBackPressed here stops MainLocationCallback from later showing the switch-city
        // prompt.
        activity.mBackPressed = true;
    }
}
