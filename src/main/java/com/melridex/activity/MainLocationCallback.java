/*
 * Result callback for a location lookup that returns city info. When a document arrives, it parses
 * the city into the activity and stores the city title and subtitle as the app's map and building
 * ids. It then broadcasts a location action and, depending on an int preference, may offer an
 * offline download or a city switch. On first launch it switches straight to the nearest city. An
 * error only dismisses the progress dialog, if there is one.
 */
package com.melridex.activity;

import android.content.Context;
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

    public final void onDocument(Document document, String s) {
        if (document != null) {
            activity.parseCityInfo(document);
            // parseCityInfo can leave mCityInfo null. In that case nothing further happens for
            // this document.
            if (activity.mCityInfo != null) {
                MelridexApp diandaoapp = (MelridexApp)activity.getApplication();
                diandaoapp.setMapId(activity.mCityInfo.title);
                diandaoapp.setBuildingId(activity.mCityInfo.subtitle);
                activity.sendBroadcast(new Intent("melridex.broadcast.LocationAction"));
                // j is the int stored under the key Melridex.prefsName, or -1 when absent. Value 1
                // triggers showDownloadDialog only on Wi-Fi, and value 2 enables the city-change prompt
                // below.
                int j = activity.getApplicationContext().getSharedPreferences(Melridex.prefsName, Context.MODE_PRIVATE).getInt(Melridex.prefsName, -1);
                // Only value 1 is handled in this switch. Value 2 is checked in the condition
                // further down.
                if (j > 0) {
                    switch (j) {
                    default:
                        break;

                    case 1: // '\001'
                        if (NetworkState.getInstance().isWifiConnected()) {
                            activity.showDownloadDialog(activity.mCityInfo.subtitle);
                        }
                        break;
                    }
                }
                // On first launch the switch happens without asking. Otherwise the prompt appears
                // only when the new subtitle differs from mCityCode, j is 2 and mBackPressed is
                // false, which SwitchCityClickListener sets to true. For example, a different code
                // with j=2 shows the dialog, but j=1 does not.
                if (activity.mFirstLaunch) {
                    activity.switchToNearestCity();
                } else if (!activity.mCityInfo.subtitle.equals(activity.mCityCode) && j == 2 && !activity.mBackPressed) {
                    activity.showSwitchCityDialog(activity, activity.mCityInfo.title);
                    return;
                }
            }
        }
    }

    public final void onError(String s, ErrorCode malleerror) {
        // A null dialog means none was shown, for example when the lookup did not start on first
        // launch.
        if (activity.mProgressDialog != null) {
            activity.mProgressDialog.dismiss();
        }
    }

    /**
     * The remaining callbacks are not used by this lookup.
     */
    public final void onKey(String s) {
    }

    public final void onStream() {
    }

    public final void onText(String s, String s1) {
    }
}
