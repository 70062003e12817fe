/*
 * Dialog button listener that closes the dialog it was clicked in by cancelling it, so any cancel
 * listener set on that dialog also runs.
 */
package com.melridex.activity;

import android.content.DialogInterface;

/**
 * 取消按钮点击事件
 */
final class AboutDialogCancelListener implements DialogInterface.OnClickListener {
   final AboutActivity activity;

   AboutDialogCancelListener(AboutActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
