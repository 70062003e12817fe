/*
 * Runs on the UI thread to hide the emoji grid while progress is shown and bring it back
 * afterwards.
 */
package com.melridex.sns.sina;

import android.view.View;

final class ProgressUpdateRunnable implements Runnable {
	final ProgressRunnable runnable;
	private final boolean showProgress;

	ProgressUpdateRunnable(ProgressRunnable progressRunnable,
			boolean showProgress) {
		this.runnable = progressRunnable;
		this.showProgress = showProgress;
	}

	@Override
	public final void run() {
		// Showing progress always hides the grid; hiding progress shows it again only when
		// emojiVisible is set, so a grid the user had closed stays closed.
		if (this.showProgress) {
			this.runnable.weibo.emojiGrid.setVisibility(View.GONE);
		} else if (this.runnable.weibo.emojiVisible) {
			this.runnable.weibo.emojiGrid.setVisibility(View.VISIBLE);
		}
	}
}
