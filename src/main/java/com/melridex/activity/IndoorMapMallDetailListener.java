/*
 * Click handler that opens MallDetailActivity. It passes the map id and level id under the
 * InputUtils keys, plus the activity's latitude, longitude and mallType, and plays a right-to-left
 * slide.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

import com.melridex.publicf.InputUtils;
import com.melridex.R;

final class IndoorMapMallDetailListener implements android.view.View.OnClickListener {
    final IndoorMapActivity activity;

    IndoorMapMallDetailListener(IndoorMapActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(IndoorMapActivity.appContext2, MallDetailActivity.class);
        intent.putExtra(InputUtils.keyId, activity.mapView.getMapId());
        intent.putExtra(InputUtils.keyName, activity.mapView.getLevelId());
        intent.putExtra("lat", activity.latitude);
        intent.putExtra("lng", activity.longitude);
        intent.putExtra("malltype", activity.mallType);
        activity.startActivity(intent);
        // overridePendingTransition takes effect only when called straight after startActivity, so
        // this order is required.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


}
