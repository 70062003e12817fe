/*
 * Carries out a pending action on the store screen. It saves the share entry as user info, sends
 * message 0 to the main screen's location handler and hides the popup, then acts on action.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

import com.melridex.activity.share.SquareActivity;
import com.melridex.model2.ListEntry;
import com.melridex.sns.utils.SessionManager;

final class StoreDetailShareTask implements Runnable {
   final StoreDetailActivity activity;
   
   /**
    * 微博内容
    */
   private final ListEntry shareItem;

   StoreDetailShareTask(StoreDetailActivity activity, ListEntry shareItem) {
      this.activity = activity;
      this.shareItem = shareItem;
   }

   public final void run() {
      SessionManager.getInstance().saveUserInfo(activity.context,
            shareItem);
      MainActivity.mLocationHandler.sendEmptyMessage(0);
      activity.popupLayout.setVisibility(View.GONE);
      // "weibo" opens the square screen for the store's weibo value, "zan" toggles the favorite,
      // and any other value stops after hiding the popup.
      if (activity.action.equals("weibo")) {
          Intent intent = new Intent();
          intent.setClass(activity.context, SquareActivity.class);
          intent.putExtra("nm", activity.store.weibo);
          activity.startActivity(intent);
      } else if (activity.action.equals("zan")) {
         StoreDetailActivity.toggleFavorite(activity);
      }
   }
}
