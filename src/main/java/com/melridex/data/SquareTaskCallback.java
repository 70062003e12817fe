/*
 * Adapts RequestListener answers to the task: both outcomes are posted to the handler, an error as
 * the empty string and a completion as its text, so deliverResult runs on the handler's thread.
 */
package com.melridex.data;

import android.os.Handler;

import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.WeiboDialogError;

final class SquareTaskCallback implements RequestListener {
	
	final SquareLoadTask task;
	private final Handler handler;
	
	SquareTaskCallback(SquareLoadTask task, Handler handler) {
		this.task = task;
		this.handler = handler;
	}

	public final void onError(WeiboDialogError error) {
		handler.post(new EmptyResultRunner(this));
	}

	public final void onComplete(String result) {
		handler.post(new ResultRunner(this, result));
	}
	
}
