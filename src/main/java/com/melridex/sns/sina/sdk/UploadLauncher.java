/*
 * Starts a new UploadThread on each call, so the request runs off the caller's thread and the call
 * returns at once.
 */
package com.melridex.sns.sina.sdk;

public final class UploadLauncher {
	public static void startUpload(String url, RequestParams params,
			String method, RequestListener listener) {
		new UploadThread(url, method, params,
				listener).start();
	}
}
