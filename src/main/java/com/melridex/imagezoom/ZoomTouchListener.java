/*
 * Turns touches on a view into changes of a ZoomModel. One finger pans by moving the model's
 * centre by the finger's movement as a fraction of the view size, scaled by dragSensitivity, and
 * two fingers scale the zoom by the ratio of successive finger spacings. setZoomModel must be
 * called before any event arrives, and each change is followed by notifyObservers so that
 * observing views redraw.
 */
package com.melridex.imagezoom;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that supports panning and pinch zooming for the
 * {@link ZoomModel} class.
 */
public final class ZoomTouchListener implements View.OnTouchListener {

	/** Speed of the dragging action. 1.0 means follow the finger. */
	private final float dragSensitivity = 0.8f;

	private ZoomModel zoomModel;

	/**
	 * Previous pointer position, so each move applies only the step since the last event.
	 */
	private float lastX;

	private float lastY;

	private float downX;
	
	private float downY;
	
	/**
	 * Finger spacing at the previous pinch event.
	 */
	private float pinchDistance;

	public final void setZoomModel(final ZoomModel zoomModel) {
		this.zoomModel = zoomModel;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		final int pointerCount = event.getPointerCount();

		// Drag
		if (pointerCount == 1) {
			float x = event.getX();
			float y = event.getY();

			switch (action) {
				case MotionEvent.ACTION_DOWN:
					downX = x;
					downY = y;
					lastX = x;
					lastY = y;
					break;
				case MotionEvent.ACTION_MOVE: {
					// For example, a 40 pixel move across a 400 pixel wide view gives 0.1, and the
					// centre moves back by 0.08, so the content follows the finger.
					float deltaX = (x - lastX) / v.getWidth();
					float deltaY = (y - lastY) / v.getHeight();
					zoomModel.setCenterX(zoomModel.getCenterX() - deltaX * dragSensitivity);
					zoomModel.setCenterY(zoomModel.getCenterY() - deltaY * dragSensitivity);
					zoomModel.notifyObservers();
					lastX = x;
					lastY = y;
					break;
				}
				case MotionEvent.ACTION_UP:
					if (event.getX() == downX && event.getY() == downY) {
					}
					break;
			}
		}

		// Pinch zoom
		if (pointerCount == 2) {
			int ip0 = event.getPointerId(0);
			int ip1 = event.getPointerId(1);

			// pointer 1
			float x1 = event.getX(event.findPointerIndex(ip0));
			float y1 = event.getY(event.findPointerIndex(ip0));

			// pointer 2
			float x2 = event.getX(event.findPointerIndex(ip1));
			float y2 = event.getY(event.findPointerIndex(ip1));

			// distance between pointer
			float distance = (float) Math.pow(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2), 0.5);

			switch (action) {
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
				pinchDistance = distance;
				break;
			case MotionEvent.ACTION_MOVE:
				// For example, zoom 2 with spacing going from 200 to 220 becomes 2.2; the ratios
				// compound because the baseline is updated after each move.
				zoomModel.setZoom(zoomModel.getZoom() * distance / pinchDistance);
				zoomModel.notifyObservers();
				pinchDistance = distance;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// first pointer lifted, keep dragging with the second
				lastX = x2;
				lastY = y2;
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
				// second pointer lifted, keep dragging with the first
				lastX = x1;
				lastY = y1;
				break;
			}
		}

		return true;
	}
}
