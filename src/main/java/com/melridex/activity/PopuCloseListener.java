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
        // The close button sits on the page, so it slides the page back over the menu.
        activity.menuScrollView.restoreScroll();
	}

}
