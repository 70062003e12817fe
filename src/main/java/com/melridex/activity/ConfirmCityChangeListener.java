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

    /**
     * Applies mCityInfo as the current city, so mCityInfo must be non-null. The stored city is
     * overwritten via copyTo and then persisted.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.mCityText.setVisibility(0);
        activity.mCityText.setText(activity.mCityInfo.name);
        ShapeInfo shapeinfo = new ShapeInfo();
        shapeinfo.name = activity.mCityInfo.name;
        shapeinfo.id = activity.mCityInfo.code;
        shapeinfo.type = activity.mCityInfo.type;
        shapeinfo.value = activity.mCityInfo.value;
        shapeinfo.copyTo(CityInfoStore.getInstance().getCity(activity.mApp.getApplicationContext()));
        CityInfoStore.getInstance().saveCity(activity);
        activity.mCityLabel = shapeinfo.name;
        activity.mCityCode = shapeinfo.id;
        activity.mApp = (MelridexApp)activity.getApplication();
        activity.mApp.setDistrict(activity.mCityLabel);
        activity.mApp.setCityName(activity.mCityCode);
        // Both calls take the new city code and run only after the app state above is updated.
        MainActivity.access$2500(activity, activity.mCityCode);
        MainActivity.access$2700(activity, activity.mCityCode);
    }
}
