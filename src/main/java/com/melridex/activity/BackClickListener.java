/*
 * Finishes the store detail activity when the back button is clicked, so the user returns to the
 * previous screen.
 */
package com.melridex.activity;

import android.view.View;

/**
 * 监听返回按钮
 */
final class BackClickListener implements View.OnClickListener {
    final StoreDetailActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    BackClickListener(final StoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(final View v) {
        // 页面关闭
        activity.finish();
    }
}
