package com.melridex.activity;

/**
 * 通知返回结果消息
 */
final class DialogFailRunnable implements Runnable {
    final OutSideMapActivity activity;

    /**
     * 任务接收消息
     * @param activity
     */
    DialogFailRunnable(final OutSideMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// With no dialog, the failure message is dropped without showing anything.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismissDialogOnFail(activity.failMessage);
		}
	}
}
