/*
 * Chooser handler that opens the shop's location in the map app the user picks. The clicked index
 * selects an ApplicationInfo from appList, so it must be within that list. Each of the two
 * recognised package names gets its own URI, built from the shop name, latitude and longitude, and
 * the resulting intent is started.
 */
package com.melridex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.net.URISyntaxException;
import java.util.ArrayList;

final class MapAppChooserListener implements DialogInterface.OnClickListener {
    final MallDetailActivity activity;
    private final ArrayList appList;

    MapAppChooserListener(MallDetailActivity maildetailactivity, ArrayList arraylist) {
        activity = maildetailactivity;
        appList = arraylist;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        ApplicationInfo applicationinfo = (ApplicationInfo)appList.get(i);
        Intent intent;
        if (applicationinfo.packageName.equals("com.autonavi.minimap")) {
            // The first package gets a VIEW intent on a custom-scheme URI. The shop name is
            // URL-encoded, while lat and lng are inserted as they are.
            Uri uri = Uri.parse("androidamap://viewMap?sourceApplication=mallguide&poiname=" + Uri.encode(activity.shopName) + "&lat=" + activity.lat
                    + "&lon=" + activity.lng + "&dev=0");
            intent = new Intent("android.intent.action.VIEW", uri);
        } else if (applicationinfo.packageName.equals("com.baidu.BaiduMap")) {
            String s = activity.lat;
            String s1 = activity.lng;
            try {
                // The second package is reached through an intent URI that also carries the
                // encoded shopInfo.note as content and marks the coordinates as gcj02. If the URI
                // is malformed, the exception is printed and intent is left null.
                intent = Intent.getIntent("intent://map/marker?location=" + s + "," + s1 + "&coord_type=gcj02&title="
                        + Uri.encode(activity.shopName) + "&content=" + Uri.encode(activity.shopInfo.note) + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            } catch (URISyntaxException urisyntaxexception) {
                urisyntaxexception.printStackTrace();
                intent = null;
            }
        } else {
            intent = null;
        }
        activity.startActivity(intent);
    }
}
