/*
 * Closes the outside map screen on click and replaces the default transition: the screen coming
 * back holds still while this one plays down_exit.
 */
package com.melridex.activity;

import android.view.View;

import com.melridex.R;

/**
 * 监听关闭按钮，返回上一个页面
 */
final class ExitClickListener implements View.OnClickListener {
    final OutSideMapActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    ExitClickListener(final OutSideMapActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(final View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.hold, R.anim.down_exit);
	}
}
