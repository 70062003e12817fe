/*
 * Drives ViewFlow autoplay. Each message 0 smooth-scrolls to the next page, wrapping modulo the
 * child count, so page 2 of 3 goes to page 0. It then clears duplicate pending messages and
 * reschedules itself after slideDelay.
 */
package com.melridex.layout;

import android.os.Handler;
import android.os.Message;

/**
 * ViewFlow 自动翻页
 */
final class AutoScrollHandler extends Handler {

	final ViewFlow flow;

	/**
	 * @param flow
	 *            the flow
	 */
	AutoScrollHandler(ViewFlow flow) {
		super();
		this.flow = flow;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			flow.smoothScrollToPage((flow.currentPage + 1) % flow.getChildCount());
			if (this.hasMessages(0)) {
				removeMessages(0);
			}
			sendMessageDelayed(flow.autoSlideHandler.obtainMessage(0),
					flow.slideDelay);
		}
	}
}
