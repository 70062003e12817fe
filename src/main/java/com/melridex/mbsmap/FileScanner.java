/*
 * Walks a directory tree recursively and appends every file's absolute path to a static list that
 * CleanupTask then reads; startCleanup runs that task asynchronously.
 */
package com.melridex.mbsmap;

import java.io.File;
import java.util.ArrayList;

public final class FileScanner {

	/**
	 * pendingFiles 扫描到的文件路径
	 */
	static ArrayList pendingFiles = new ArrayList();

	public static void startCleanup() {
		new CleanupTask().execute(0);
	}

	public static void collectFiles(String path) {
		File[] files = new File(path).listFiles();

		// listFiles gives null for a path that is not a readable directory, so the walk stops
		// there.
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; ++i) {
			if (files[i].isDirectory()) {
				collectFiles(files[i].getAbsolutePath());
			} else {
				String targetPath = files[i].getAbsolutePath().toLowerCase();
				System.out.println("---"+targetPath);
				// The path is stored with its case unchanged; the lowercased copy above is only
				// printed.
				pendingFiles.add(files[i].getAbsolutePath());
			}
		}
	}
}
