/*
 * Performs one WeiboHttpClient request on its own thread and reports the result to the listener on
 * that same thread, not on the UI thread.
 */
package com.melridex.sns.sina.sdk;

final class UploadThread extends Thread {
	private final String url;
	private final String method;
	private final RequestParams params;
	private final RequestListener listener;

	UploadThread(String url, String method,
			RequestParams params,
			RequestListener listener) {
		this.url = url;
		this.method = method;
		this.params = params;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			String response = WeiboHttpClient.request(this.url,
					this.method, this.params, this.params.get("pic"));
			this.listener.onComplete(response);
			return;
		} catch (WeiboDialogError error) {
			this.listener.onError(error);
		}
	}
}
