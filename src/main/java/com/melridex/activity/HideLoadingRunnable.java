/*
 * Adds FLAG_KEEP_SCREEN_ON to the offline map activity's window so the screen stays on.
 * ShowLoadingRunnable clears the same flag. The activity's context must be an Activity.
 */
package com.melridex.activity;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 保持屏幕常亮
 */
final class HideLoadingRunnable implements Runnable {
    final OffLineMapActivity activity;

    /**
     * 内部任务构造函数
     * @param mapActivity
     */
    HideLoadingRunnable(final OffLineMapActivity mapActivity) {
		this.activity = mapActivity;
	}

	@Override
	public final void run() {
		((Activity) activity.context).getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

}
