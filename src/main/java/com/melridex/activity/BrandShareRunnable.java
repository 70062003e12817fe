/*
 * Carries out a pending action on the brand screen. It saves the share entry as user info, sends
 * message 0 to the main screen's location handler and hides the share panel, then continues with
 * the action named in actionType.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

import com.melridex.activity.share.SquareActivity;
import com.melridex.model2.ListEntry;
import com.melridex.sns.utils.SessionManager;

final class BrandShareRunnable implements Runnable {
   final BrandDetailActivity activity;

   /**
    * 微博内容
    */
   private final ListEntry shareItem;

   BrandShareRunnable(BrandDetailActivity activity, ListEntry shareItem) {
      this.activity = activity;
      this.shareItem = shareItem;
   }

   @Override
   public final void run() {
      SessionManager.getInstance().saveUserInfo(activity.context,
            shareItem);
      MainActivity.mLocationHandler.sendEmptyMessage(0);
      activity.sharePanel.setVisibility(View.GONE);
      // Only "weibo" and "zan" act. "weibo" opens the square screen only when shopId is non-null
      // and non-empty, and "zan" runs doZan as the favorite button does.
      if (activity.actionType.equals("weibo")) {
          if (activity.shopId != null && !"".equals(activity.shopId)) {
            Intent intent = new Intent();
            intent.setClass(activity.context, SquareActivity.class);
            intent.putExtra("nm", activity.shopId);
            activity.startActivity(intent);
          }
      } else if (activity.actionType.equals("zan")) {
         BrandDetailActivity.doZan(activity);
      }
   }
}
