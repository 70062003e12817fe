/*
 * Click listener that hands each tap to the About screen's shareToWeibo method.
 */
package com.melridex.activity;

import android.view.View;

/**
 * 点击分享到微博
 */
final class AboutDetailClickListener implements View.OnClickListener {
   final AboutActivity activity;

   AboutDetailClickListener(AboutActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.shareToWeibo();
   }
}
