package com.melridex.activity;

import android.view.View;

/**
 * 收藏(关注)按钮监听器
 */
final class ReloadClickListener implements View.OnClickListener {
    final StoreDetailActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    ReloadClickListener(final StoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(final View v) {
        // Each tap toggles the store's favorite state (login first when needed).
        StoreDetailActivity.toggleFavorite(activity);
	}
}
