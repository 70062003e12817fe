/*
 * Clears FLAG_KEEP_SCREEN_ON from the offline map activity's window, undoing HideLoadingRunnable
 * so the screen may turn off again. The activity's context must be an Activity.
 */
package com.melridex.activity;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 取消屏幕常亮
 */
final class ShowLoadingRunnable implements Runnable {
    final OffLineMapActivity activity;

    /**
     * 内部任务构造函数
     * @param mapActivity
     */
    ShowLoadingRunnable(final OffLineMapActivity mapActivity) {
		this.activity = mapActivity;
	}

	@Override
	public final void run() {
		((Activity) activity.context).getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
