/*
 * Dialog button handler that opens OffLineMapActivity for the city string given to the
 * constructor, then dismisses the dialog.
 */
package com.melridex.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class DownloadCityClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final String cityName;

    DownloadCityClickListener(MainActivity mainactivity, String s) {
        activity = mainactivity;
        cityName = s;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent();
        intent.setClass(activity, OffLineMapActivity.class);
        // The receiver reads the city name from the DOWNLOAD_CITY extra.
        intent.putExtra("DOWNLOAD_CITY", cityName);
        activity.startActivity(intent);
        dialoginterface.dismiss();
    }
}
