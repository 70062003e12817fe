/*
 * Dialog button handler that dismisses the dialog and builds a text message. The message names the
 * venue and floor, followed by a link carrying the map id, current floor id and current route id.
 * It then passes the text to the outer activity's sendSms.
 */
package com.melridex.activity;

import android.app.AlertDialog;
import android.view.View;

final class IndoorMapShareListener implements android.view.View.OnClickListener {
    final IndoorMapActivity activity;
    private final AlertDialog dialog;

    IndoorMapShareListener(IndoorMapActivity outer, AlertDialog alertDialog) {
        this.activity = outer;
        dialog = alertDialog;
    }

    public final void onClick(View v) {
                dialog.dismiss();
                String bName = activity.mapView.getSearchToText();
                String floorName = activity.mapView.getCurrentRouteId();
                // floorName holds getCurrentRouteId() and fills the unit parameter; stype marks the link
                // as a Weibo share.
                String url = "http://map.venue-guide.example/m/seeme.html?venue=" + activity.mapView.getMapId()
                        + "&floor=" + activity.mapView.getCurrentFloorId() + "&unit=" + floorName
                        + "&stype=weibo";
                // Order: level id, current floor name, search-from text and search-to text, joined
                // by dashes, then the link.
                String message = "    我在“" + activity.mapView.getLevelId() + "”-"+activity.mapView.getCurrentFloorName()+"-"+ activity.mapView.getSearchFromText() + "-"
                        + bName + "! " + url;
                activity.sendSms(message);
    }


}
