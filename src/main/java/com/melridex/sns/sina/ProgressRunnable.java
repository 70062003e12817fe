/*
 * Can be run from any thread and passes a show or hide flag to the UI thread, where
 * ProgressUpdateRunnable changes the emoji grid's visibility.
 */
package com.melridex.sns.sina;

final class ProgressRunnable implements Runnable {
	final NewSinaWeibo weibo;
	private final boolean showProgress;

	ProgressRunnable(NewSinaWeibo sinaWeibo, boolean showProgress) {
		this.weibo = sinaWeibo;
		this.showProgress = showProgress;
	}

	@Override
	public final void run() {
		this.weibo.runOnUiThread(new ProgressUpdateRunnable(this, this.showProgress));
	}
}
