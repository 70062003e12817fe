/*
 * Wraps the outside map activity's setupMap call as a Runnable, so it can be posted to a handler
 * or run later.
 */
package com.melridex.activity;

/**
 * 执行地图设置任务
 */
final class MapSetupRunnable implements Runnable {
    final OutSideMapActivity activity;

    /**
     * 内部Setup任务构造函数
     * @param activity
     */
    MapSetupRunnable(final OutSideMapActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void run() {
    	activity.setupMap();
	}
}
