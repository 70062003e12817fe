/*
 * Back-button listener for the brand detail screen that finishes the activity on tap.
 */
package com.melridex.activity;

import android.view.View;

final class BrandCloseClickListener implements View.OnClickListener {
   final BrandDetailActivity activity;

   BrandCloseClickListener(BrandDetailActivity activity) {
      this.activity = activity;
   }

   /**
    * 点击返回按钮关闭页面
    */
   @Override
   public final void onClick(View view) {
      activity.finish();
   }
}
