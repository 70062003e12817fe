/*
 * Opens ADShowActivity for the ad shown in an AdImageView when that view is clicked, passing the
 * view's ad info as the "data" extra.
 */
package com.melridex.layout;

import android.content.Intent;
import android.view.View;

import com.melridex.activity.ADShowActivity;

final class AdImageClickListener implements View.OnClickListener {
    final AdImageView imageView;

    AdImageClickListener(AdImageView adImageView) {
        this.imageView = adImageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Clicks do nothing when no ad is set or its objId is 0, as on the loading and placeholder
        // images, where ImageAdapter sets no ad.
        if (this.imageView.adInfo != null && this.imageView.adInfo.objId.longValue() != 0) {
            Intent intent = new Intent();
            intent.setClass(this.imageView.context, ADShowActivity.class);
            intent.putExtra("data", this.imageView.adInfo);
            this.imageView.context.startActivity(intent);
        }
    }
}
