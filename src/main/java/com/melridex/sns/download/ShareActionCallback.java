/*
 * Receives row actions from ShareListAdapter, each identified by the item's title.
 */
package com.melridex.sns.download;

public abstract interface ShareActionCallback {
	public abstract void onCancel(String title);

	public abstract void onRetry(String title);

	public abstract void onShare(String title);

	public abstract void onDelete(String title);
}
