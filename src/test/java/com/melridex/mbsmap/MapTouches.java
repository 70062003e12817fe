package com.melridex.mbsmap;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger on the indoor map as the screens show it: taps on a floor's feature and on its popup. */
public final class MapTouches {

	/** Whether the shown floor is drawn and its features are loaded. */
	public static boolean floorShown(MBSIndoorMapView map) {
		return map.floorView != null && map.floorView.initialized && map.floorView.model != null
				&& map.floorView.model.markers != null;
	}

	/** Whether the shown floor has the feature with that id. */
	public static boolean hasFeature(MBSIndoorMapView map, long featureId) {
		if (!floorShown(map)) {
			return false;
		}
		for (Object item : map.floorView.model.markers) {
			if (((MapFeature) item).featureId == featureId) {
				return true;
			}
		}
		return false;
	}

	/** Taps the middle of the shown floor's feature with that id, where the map draws it. */
	public static void tapFeature(MBSIndoorMapView map, long featureId) {
		IndoorMapView view = map.floorView;
		for (Object item : view.model.markers) {
			MapFeature feature = (MapFeature) item;
			if (feature.featureId == featureId) {
				tap(view, feature.boundsF.centerX() * view.scale + view.offsetX,
						feature.boundsF.centerY() * view.scale + view.offsetY);
				return;
			}
		}
		throw new AssertionError("no feature " + featureId);
	}

	/** The popup of the feature the map shows, when it shows one. */
	public static View popup(MBSIndoorMapView map) {
		return map.floorView.popup;
	}

	/** Taps the popup's text. */
	public static void tapPopup(MBSIndoorMapView map) {
		View title = map.floorView.popup.getPrimaryTextView();
		View box = (View) title.getParent();
		tap(map.floorView.popup, box.getLeft() + title.getLeft() + 1, box.getTop() + title.getTop() + 1);
	}

	/** Drags a finger dx pixels to the right from the middle of the floor; returns how far the map scrolled. */
	public static int drag(MBSIndoorMapView map, float dx) {
		IndoorMapView view = map.floorView;
		int before = view.getScrollX();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent move = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0);
		MotionEvent lift = MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + dx, y, 0);
		view.dispatchTouchEvent(press);
		view.dispatchTouchEvent(move);
		int moved = view.getScrollX() - before;
		view.dispatchTouchEvent(lift);
		press.recycle();
		move.recycle();
		lift.recycle();
		return moved;
	}

	private static void tap(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent lift = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(press);
		view.dispatchTouchEvent(lift);
		press.recycle();
		lift.recycle();
	}
}
