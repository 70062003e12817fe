/*
 * Click handler that opens ImageSacleActivity to show the ad's original image, passing
 * adData.originalImage as the "id" extra and using the outer ADShowActivity as launch context.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

final class ADShowImageClickListener implements android.view.View.OnClickListener {
    final ADShowActivity activity;

    ADShowImageClickListener(ADShowActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("id", activity.adData.originalImage);
        intent.setClass(activity, ImageSacleActivity.class);
        activity.startActivity(intent);

    }


}
