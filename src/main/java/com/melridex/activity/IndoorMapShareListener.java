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
                String bName = activity.mapView.getUnitName();
                String floorName = activity.mapView.getUnitId();
                // floorName holds getUnitId() and fills the unit parameter; stype marks the link
                // as a Weibo share.
                String url = "http://map.venue-guide.example/m/seeme.html?venue=" + activity.mapView.getVenueId()
                        + "&floor=" + activity.mapView.getFloorId() + "&unit=" + floorName
                        + "&stype=weibo";
                // Four leading spaces, then venue, floor, region and unit joined by "-", e.g.
                // 我在“Mall”-F2-East-Shop 8! then the link.
                String message = "    我在“" + activity.mapView.getVenueName() + "”-"+activity.mapView.getFloorName()+"-"+ activity.mapView.getRegionName() + "-"
                        + bName + "! " + url;
                activity.shareToWeibo(message);
    }


}
