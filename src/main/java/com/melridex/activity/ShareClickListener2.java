/*
 * Share click handler for BrandDetailActivity: it always sets the zan type to "weibo" first, then
 * either opens SquareActivity with shopId as "nm" when MainActivity's static share helper exists
 * and is valid, or shows the activity's share panel.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

import com.melridex.activity.share.SquareActivity;

final class ShareClickListener2 implements View.OnClickListener {
   final BrandDetailActivity brandActivity;

   ShareClickListener2(BrandDetailActivity activity) {
      this.brandActivity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.brandActivity.setZanType("weibo");
      if(MainActivity.mShareHelper != null && MainActivity.mShareHelper.isValid()) {
         // A null or empty shopId makes the click do nothing beyond setting the zan type.
         if(this.brandActivity.shopId != null && !"".equals(this.brandActivity.shopId)) {
            Intent intent = new Intent();
            intent.setClass(this.brandActivity.context, SquareActivity.class);
            intent.putExtra("nm", this.brandActivity.shopId);
            this.brandActivity.startActivity(intent);
         }
      } else {
         // Not logged in: show the share panel instead
         View shareView = this.brandActivity.shareHelper.createView();
         // When createView returns null the panel is left untouched.
         if(shareView != null) {
            this.brandActivity.sharePanel.addView(shareView);
            this.brandActivity.sharePanel.setVisibility(0);
         }
      }

   }
}
