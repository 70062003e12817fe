/*
 * Handles the Weibo share tap on the store screen. It first records the action as "weibo". With a
 * valid authorization in MainActivity's shared helper, it opens SquareActivity with the store's
 * weibo value as "nm". Otherwise it adds the share helper's authorization view to the popup layout
 * and shows that layout.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;

import com.melridex.activity.share.SquareActivity;

/**
 * 微博分享监听器
 */
final class WeiboShareClickListener implements View.OnClickListener {
    final StoreDetailActivity activity;

    /**
     * 构造函数
     */
    WeiboShareClickListener(final StoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(final View v) {
        activity.setAction("weibo");
        
        // 判断是否有认证
        if (MainActivity.mShareHelper != null && MainActivity.mShareHelper.isValid()) {
        	final Intent intent = new Intent();
            intent.setClass(activity.context, SquareActivity.class);
            intent.putExtra("nm", activity.store.weibo);
            activity.startActivity(intent);
        } else {
        	// 显示微博认证OAuth页面
            final View shareView = activity.shareHelper.createView();
            // When createView returns null, nothing is added and the tap has no visible effect.
            if (shareView != null) {
                // 把悬浮层加入到UI中
            	activity.popupLayout.addView(shareView);
            	activity.popupLayout.setVisibility(View.VISIBLE);
            }
        }
	}
}
