/*
 * Opens a new disclaimer dialog on each tap, passing the About activity as both the owner and the
 * dialog's context.
 */
package com.melridex.activity;

import android.view.View;

final class AboutDialogClickListener implements View.OnClickListener {
   final AboutActivity activity;

   AboutDialogClickListener(AboutActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      new AboutDialog(activity, activity).show();
   }
}
