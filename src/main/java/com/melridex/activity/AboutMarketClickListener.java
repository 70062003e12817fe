package com.melridex.activity;

import android.view.View;

/**
 * Opens this app's page in the app market; attached only when marketIntent resolves.
 */
final class AboutMarketClickListener implements View.OnClickListener {
   final AboutActivity activity;

   AboutMarketClickListener(AboutActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.startActivity(activity.marketIntent);
   }
}
