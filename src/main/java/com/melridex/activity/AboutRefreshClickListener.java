/*
 * Tap handler that only asks the About activity to show its share dialog.
 */
package com.melridex.activity;

import android.view.View;

final class AboutRefreshClickListener implements View.OnClickListener {
   final AboutActivity activity;

   AboutRefreshClickListener(AboutActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.showShareDialog();
   }
}
