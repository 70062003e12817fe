package com.melridex.activity;

import android.view.View;

import com.melridex.sns.utils.DialogManager;

/**
 * 分享按钮响应监听器
 * 
 */
final class ShareClickListener implements View.OnClickListener {
	final StoreDetailActivity activity;

	/**
	 * 构造函数
	 */
	ShareClickListener(final StoreDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// The store id becomes the target id of the correction the menu sends.
		DialogManager.showMenu(activity, this.activity.storeId);
	}

}
