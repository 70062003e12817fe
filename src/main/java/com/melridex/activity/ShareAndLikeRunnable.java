/*
 * Runnable that finishes a pending share or like. It saves the user info through SessionManager
 * and sends code 0 to MainActivity's static mLocationHandler. It then hides the activity's panel
 * and carries out the action named by actionType.
 */
package com.melridex.activity;

import android.content.Intent;

import com.melridex.activity.share.SquareActivity;
import com.melridex.model2.ListEntry;
import com.melridex.sns.utils.SessionManager;

final class ShareAndLikeRunnable implements Runnable {
    final MallDetailActivity activity;
    private final ListEntry shareItem;

    ShareAndLikeRunnable(MallDetailActivity maildetailactivity, ListEntry listentry) {
        activity = maildetailactivity;
        shareItem = listentry;
    }

    public final void run() {
        SessionManager.getInstance().saveUserInfo(activity.context, shareItem);
        // The code-0 message carries no data, and its effect is decided by that handler.
        MainActivity.mLocationHandler.sendEmptyMessage(0);
        activity.panelLayout.setVisibility(8);
        // actionType must be non-null. weibo opens SquareActivity with the shop's Weibo name, zan calls
        // likeShop, and any other value only hides the panel.
        if (activity.actionType.equals("weibo")) {
            Intent intent = new Intent();
            intent.setClass(activity.context, SquareActivity.class);
            intent.putExtra("nm", activity.shopInfo.icon);
            activity.startActivity(intent);
            return;
        }
        if (activity.actionType.equals("zan")) {
            // likeShop is static and receives the activity as its argument.
            MallDetailActivity.likeShop(activity);
        }
    }
}
