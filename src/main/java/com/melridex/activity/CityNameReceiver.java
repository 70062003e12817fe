/*
 * Broadcast receiver that writes the application's map id into the location line of the city list
 * header, without reading the intent.
 */
package com.melridex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melridex.R;

final class CityNameReceiver extends BroadcastReceiver {
    final SwitchCityActivity activity;

    CityNameReceiver(SwitchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent data) {
        // The text view is looked up from the header on the first broadcast and cached in the
        // activity.
        if (activity.locationText == null) {
            activity.locationText = (TextView) activity.headerView
                    .findViewById(R.id.location_city_content);
        }
        activity.locationText.setText(activity.app.getMapId());
    }
}
