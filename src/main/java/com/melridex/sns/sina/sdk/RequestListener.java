/*
 * Callback for an asynchronous request: onComplete receives the response string, and onError
 * receives the failure.
 */
package com.melridex.sns.sina.sdk;

public abstract interface RequestListener {
	public abstract void onComplete(String response);

	public abstract void onError(WeiboDialogError error);
}
