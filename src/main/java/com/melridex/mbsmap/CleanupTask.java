/*
 * Deletes files at least one day old under the temporary directory, in the background. It has
 * FileScanner gather every file path beneath that directory into its shared static list, then
 * checks each file's modification time against the current clock.
 */
package com.melridex.mbsmap;

import android.os.AsyncTask;

import java.io.File;

/**
 * 用来删除指定目录下超时文件
 */
final class CleanupTask extends AsyncTask {

	@Override
	protected Object doInBackground(Object... params) {
		String baseDir = StoragePaths.getTmpDir();// 文件夹
		if (baseDir == null || "".equals(baseDir) || !new File(baseDir).exists()) {
			return null;
		}

		FileScanner.collectFiles(baseDir);

		if (!FileScanner.pendingFiles.isEmpty()) {
			long nowTime = System.currentTimeMillis(); // 获取当前时间
			File file = null;
			String filePath = null;
			for (int i = 0; i < FileScanner.pendingFiles.size(); i++) {
				filePath = (String) FileScanner.pendingFiles.get(i);
				// For a path that no longer exists, lastModified returns 0, so the age test passes
				// and only the exists check keeps it from delete.
				file = new File(filePath);
				// 24 * 60 * 60 * 1000 = 86,400,000 ms. Files a day old or more are
				// deleted.
				if ( nowTime - file.lastModified() >= 24 * 60 * 60 * 1000 && file.exists()) {
					file.delete();
				}
			}
		}
		return null;
	}
}
