/*
 * On click, shows the brand search activity's managed dialog with id 0 through
 * Activity.showDialog, which builds it through onCreateDialog on first use.
 */
package com.melridex.activity;

import android.view.View;

/**
 * 显示语音识别窗口
 */
final class BrandDialogClickListener implements View.OnClickListener {
    final SearchBrandActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    BrandDialogClickListener(final SearchBrandActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(final View v) {
    	activity.showDialog(0);
	}
}
