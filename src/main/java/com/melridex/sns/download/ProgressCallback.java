/*
 * Listener told when work starts and of its progress as an int.
 */
package com.melridex.sns.download;

public abstract interface ProgressCallback {
	public abstract void onStart();

	public abstract void onProgress(int progress);
}
