/*
 * Consumes every touch on the view it is attached to by returning true, so the view's own touch
 * and click handling never receives them.
 */
package com.melridex.activity.share;

import android.view.MotionEvent;
import android.view.View;

final class StoreTouchBlocker implements View.OnTouchListener {

	final StoreListActivity activity;
	
	StoreTouchBlocker(StoreListActivity storeListActivity) {
		activity = storeListActivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
