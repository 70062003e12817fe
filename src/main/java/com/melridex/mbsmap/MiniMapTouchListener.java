package com.melridex.mbsmap;

import android.view.MotionEvent;
import android.view.View;

final class MiniMapTouchListener implements View.OnTouchListener {
	
	final MiniMapView view;
	
	MiniMapTouchListener(MiniMapView view) {
		this.view = view;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				MiniMapView r = view;
				// Only handle touches inside of the detection view
				if (MiniMapView.clampMinSize(view.viewRect).contains(event.getX(),
						event.getY())) {
					view.touchStartX = event.getX();
					view.touchStartY = event.getY();
				} else {
					// -1 marks a touch that began off the rectangle; moves are ignored until the
					// next down.
					view.touchStartX = -1;
					view.touchStartY = -1;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Only handle move events if we started with a touch on the
				// view detector
				if (view.touchStartX < 0 || view.touchStartY < 0) {
					return false;
				}
				float dx = event.getX() - view.touchStartX;
				float dy = event.getY() - view.touchStartY;
				// Don't allow the view to be dragged out of bounds
				if (dx < 0) {
					if (view.viewRect.left + dx <= 0) {
						dx = -view.viewRect.left + 1;
					}
				}
				if (dy < 0) {
					if (view.viewRect.top + dy <= 0) {
						dy = -view.viewRect.top + 1;
					}
				}
				if (dx > 0) {
					if (view.viewRect.right + dx >= view.mapWidth) {
						dx = view.mapWidth - view.viewRect.right - 1;
					}
				}
				if (dy > 0) {
					if (view.viewRect.bottom + dy >= view.mapHeight) {
						dy = view.mapHeight - view.viewRect.bottom - 1;
					}
				}
				boolean b = false;
				// Each axis moves the rectangle and the start point once it exceeds the
				// threshold.
				if (Math.abs(dx) > view.dragThreshold) {
					view.touchStartX = event.getX();
					view.viewRect.left += dx;
					view.viewRect.right += dx;
					b = true;
				}
				if (Math.abs(dy) > view.dragThreshold) {
					view.touchStartY = event.getY();
					view.viewRect.top += dy;
					view.viewRect.bottom += dy;
					b = true;
				}
				if (b && view.viewportListener != null) {
					// Dividing by the scale and negating undoes the constructor's mapping back to
					// parent-map units.
					view.viewportListener.onViewportChanged(-view.viewRect.left
							/ view.scale, -view.viewRect.top / view.scale,
							view.viewRect.left < 0 ? false : true,
							view.viewRect.top < 0 ? false : true);
					view.invalidate();
				}
				break;
			default:
				break;
		}
		// Every event is consumed except moves from an untracked touch.
		return true;
	}
}
