/*
 * Click handler that opens StoreListActivity for a result, passing the map id as "id" and the
 * level id as "nm". Before the launch it sets the enter animation through
 * IndoorMapActivity.setEnterAnimation. It does nothing while mapView is null.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

import com.melridex.activity.share.StoreListActivity;
import com.melridex.R;

final class IndoorMapStoreListener implements android.view.View.OnClickListener {
    final IndoorMapActivity activity;

    IndoorMapStoreListener(IndoorMapActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        if (activity.mapView != null) {

            Intent intent = new Intent();
            intent.setClass(IndoorMapActivity.appContext2, StoreListActivity.class);
            intent.putExtra("id", activity.mapView.getMapId());
            intent.putExtra("nm", activity.mapView.getLevelId());
            IndoorMapActivity.setEnterAnimation(R.anim.scale_action_in);
            activity.startActivityForResult(intent, 4789198);
        }
    }


}
