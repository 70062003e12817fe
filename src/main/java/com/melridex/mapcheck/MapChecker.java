/*
 * Reports whether an AMap instance exists. When it is null, shows a long toast with the
 * map_not_ready text and returns false.
 */
package com.melridex.mapcheck;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.melridex.mbsmap.R;

public final class MapChecker {

    public static boolean checkMapReady(Context context, AMap aMap) {
        boolean mapReady = (aMap != null);
        if (!mapReady) {
            Toast.makeText(context, R.string.map_not_ready, Toast.LENGTH_LONG).show();
        }
        return mapReady;
    }

}
