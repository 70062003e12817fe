/*
 * Receives results for a ShareTask and clears the task's loading state on every outcome. Error and
 * text results are also forwarded to the task's callback when it is set; stream, key and document
 * results only clear loading.
 */
package com.melridex.sns.download;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;

import org.w3c.dom.Document;

final class ShareTaskCallback implements ResultListener {
	final ShareTask task;

	ShareTaskCallback(ShareTask task) {
		this.task = task;
	}

	public final void onStream() {
		this.task.clearLoading();
	}

	public final void onKey(String requestKey) {
		this.task.clearLoading();
	}

	public final void onError(String requestKey, ErrorCode errorCode) {
		this.task.clearLoading();
		if (this.task.callback != null) {
			this.task.callback.onSuccess();
		}
	}

	public final void onText(String requestKey, String text) {
		this.task.clearLoading();
		if (this.task.callback != null) {
			this.task.callback.onError(requestKey);
		}
	}

	public final void onDocument(Document document, String requestKey) {
		this.task.clearLoading();
	}
}
