/*
 * Handler that redraws SquareActivity's list on any message, whatever it contains; squareAdapter
 * must already exist when a message arrives.
 */
package com.melridex.activity.share;

import android.os.Handler;
import android.os.Message;

final class SquareHandler extends Handler {

	final SquareActivity activity;

	SquareHandler(SquareActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.squareAdapter.notifyDataSetChanged();
		super.handleMessage(msg);
	}

}
