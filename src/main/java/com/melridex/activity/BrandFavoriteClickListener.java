/*
 * Favorite button listener that delegates each tap to the brand activity's static doZan, the same
 * call the share flow makes for the zan action.
 */
package com.melridex.activity;

import android.view.View;

final class BrandFavoriteClickListener implements View.OnClickListener {
   final BrandDetailActivity activity;

   BrandFavoriteClickListener(BrandDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      BrandDetailActivity.doZan(activity);
   }
}
