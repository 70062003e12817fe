/*
 * Listener for an outcome: onSuccess, or onError with a message.
 */
package com.melridex.sns.download;

public abstract interface ResultCallback {
	public abstract void onSuccess();

	public abstract void onError(String message);
}
