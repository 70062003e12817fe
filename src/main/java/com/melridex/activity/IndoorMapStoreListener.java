package com.melridex.activity;

import android.content.Intent;
import android.view.View;

import com.melridex.activity.share.StoreListActivity;

final class IndoorMapStoreListener implements android.view.View.OnClickListener {
    final IndoorMapActivity activity;

    IndoorMapStoreListener(IndoorMapActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        // Does nothing until the map view exists, since venue id and name come from it.
        if (activity.mapView != null) {

            Intent intent = new Intent();
            intent.setClass(IndoorMapActivity.appContext2, StoreListActivity.class);
            intent.putExtra("id", activity.mapView.getMapId());
            intent.putExtra("nm", activity.mapView.getLevelId());
            IndoorMapActivity.setEnterAnimation(2130968586);
            // The request code comes back in onActivityResult to match this result.
            activity.startActivityForResult(intent, 4789198);
        }
    }


}
