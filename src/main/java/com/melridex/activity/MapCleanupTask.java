/*
 * Shuts down the shared static download manager of the offline map in the background. It saves the
 * active and ready download tasks to the manager's database cache, resets levelIndex to -1,
 * cancels the manager and clears the static field. The manager must be created again before any
 * later use.
 */
package com.melridex.activity;

import android.os.AsyncTask;

import com.melridex.mbsmap.MapDatabaseHelper;

import java.util.ArrayList;

/**
 * 异步任务清理资源
 */
final class MapCleanupTask extends AsyncTask<Object, Void, Object> {
    private final OffLineMapActivity activity;

    /**
     * 内部任务构造函数
     * @param mapActivity
     */
    MapCleanupTask(final OffLineMapActivity mapActivity) {
		this.activity = mapActivity;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
        
        final MapDatabaseHelper dbHelper = OffLineMapActivity.downloadManager.getCache();
        final ArrayList cities = new ArrayList();
        cities.addAll(OffLineMapActivity.downloadManager.getActiveTasks());
        cities.addAll(OffLineMapActivity.downloadManager.getReadyTasks());
        // 更新数据库
        if (dbHelper != null) {
            dbHelper.updateCities(cities);
        }
        // 重置下载状态
        OffLineMapActivity.downloadManager.levelIndex = -1;
        // 释放资源
        OffLineMapActivity.downloadManager.cancel();
        OffLineMapActivity.downloadManager = null;

		return null;
	}

}
