/*
 * Confirm handler for the city-change dialog, which adopts the city held in the activity's
 * mCityInfo as the current city. It shows the city title and copies the info into the stored city
 * record, which it then saves. It then updates the activity's label and code and the application's
 * district and city name. Finally it reloads the venues and venue counts for the new city code.
 */
package com.melridex.activity;

import android.content.DialogInterface;

import com.melridex.MelridexApp;
import com.melridex.mbsmap.CityInfoStore;
import com.melridex.mbsmap.ShapeInfo;

final class ConfirmCityChangeListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfirmCityChangeListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.mCityText.setVisibility(0);
        activity.mCityText.setText(activity.mCityInfo.title);
        // mCityInfo maps onto ShapeInfo as title to name, subtitle to id, linkUrl to type and
        // imageUrl to value. The id becomes mCityCode, which both loads at the end use.
        ShapeInfo shapeinfo = new ShapeInfo();
        shapeinfo.name = activity.mCityInfo.title;
        shapeinfo.id = activity.mCityInfo.subtitle;
        shapeinfo.type = activity.mCityInfo.linkUrl;
        shapeinfo.value = activity.mCityInfo.imageUrl;
        shapeinfo.copyTo(CityInfoStore.getInstance().getCity(activity.mApp.getApplicationContext()));
        CityInfoStore.getInstance().saveCity(activity);
        activity.mCityLabel = shapeinfo.name;
        activity.mCityCode = shapeinfo.id;
        activity.mApp = (MelridexApp)activity.getApplication();
        activity.mApp.setDistrict(activity.mCityLabel);
        activity.mApp.setCityName(activity.mCityCode);
        activity.loadVenues(activity.mCityCode);
        activity.requestVenueCount(activity.mCityCode);
    }
}
