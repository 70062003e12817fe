package com.melridex.publicf;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback shared by many buttons: the view dims while pressed. It never consumes the event,
 * so the view's own click handling still runs.
 */
final class TouchListener implements View.OnTouchListener {

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setAlpha(0.5f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1.0f);
			break;
		}
		return false;
	}
}
