package com.melridex.activity;

import android.view.View;

/**
 * 关闭监听器
 */
final class PopuCloseListener implements View.OnClickListener {
    final PopuActivity activity;

    /**
     * 构造函数
     * @param popuActivity
     */
    PopuCloseListener(final PopuActivity popuActivity) {
        this.activity = popuActivity;
    }

    @Override
	public final void onClick(final View v) {
        // popupView must already exist when the button is clicked.
        activity.popupView.close();
	}

}
