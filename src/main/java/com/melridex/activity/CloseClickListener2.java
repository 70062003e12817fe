/*
 * Finishes the brand search activity when its close control is clicked. It sets no result and no
 * custom exit animation.
 */
package com.melridex.activity;

import android.view.View;

/**
 * 关闭界面
 */
final class CloseClickListener2 implements View.OnClickListener {
    final SearchBrandActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    CloseClickListener2(final SearchBrandActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(final View v) {
       activity.finish();
	}
}
