package com.melridex.activity;

import android.content.Intent;

import com.melridex.Melridex;
import com.melridex.MelridexApp;
import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.ResultListener;

import org.w3c.dom.Document;

public final class MainLocationCallback implements ResultListener {
    final MainActivity activity;

    public MainLocationCallback(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * Handles the city lookup reply. A null document or an unparsed city changes nothing.
     */
    public final void onDocument(Document document, String s) {
        if (document != null) {
            activity.parseCityInfo(document);
            if (activity.mCityInfo != null) {
                MelridexApp diandaoapp = (MelridexApp)activity.getApplication();
                diandaoapp.setMapId(activity.mCityInfo.name);
                diandaoapp.setBuildingId(activity.mCityInfo.code);
                activity.sendBroadcast(new Intent("melridex.broadcast.LocationAction"));
                // j is the int stored under the key Melridex.prefsName, or -1 when absent. Value 1
                // triggers access$1600 only on Wi-Fi, and value 2 enables the city-change prompt
                // below.
                int j = activity.getApplicationContext().getSharedPreferences(Melridex.prefsName, 2).getInt(Melridex.prefsName, -1);
                if (j > 0) {
                    switch (j) {
                    default:
                        break;

                    case 1: // '\001'
                        if (NetworkState.getInstance().isWifiConnected()) {
                            MainActivity.access$1600(activity, activity.mCityInfo.code);
                        }
                        break;
                    }
                }
                if (activity.mFirstLaunch) {
                    MainActivity.access$4200(activity);
                } else if (!activity.mCityInfo.code.equals(activity.mCityCode) && j == 2 && !activity.mBackPressed) {
                    MainActivity.access$1300(activity, activity, activity.mCityInfo.name);
                    return;
                }
            }
        }
    }

    /**
     * Only the progress dialog is dismissed; all other state stays.
     */
    public final void onError(String s, ErrorCode malleerror) {
        if (activity.mProgressDialog != null) {
            activity.mProgressDialog.dismiss();
        }
    }

    public final void onKey(String s) {
    }

    public final void onStream() {
    }

    public final void onText(String s, String s1) {
    }
}
