package com.melridex.imagezoom;

import java.util.Observable;

/**
 * A model that contains the data for panning and zooming. {@link ImageZoomView}
 * s observe this class for changes.
 */
public final class ZoomModel extends Observable {
	/** How much to zoom. Ranges from 1.0 to infinity. */
	private float zoom = 1.0f;

	/**
	 * The center is in normalized bitmap coordinates, where 0.5 is the middle.
	 */
	private float centerX = 0.5f;

	private float centerY = 0.5f;

	public final float getZoom() {
		return zoom;
	}

	public final void setZoom(final float newZoom) {
		// If necessary, notify the observers of a change
		if (zoom != newZoom) {
			// constrain the zoom to 1.0 or greater
			zoom = newZoom < 1f ? 1f : newZoom;

			// if we zoom out all the way, reset centering
			if (zoom == 1f) {
				centerX = 0.5f;
				centerY = 0.5f;
			}

			// notify observers of the change
			setChanged();
		}
	}

	public final float getCenterX() {
		return centerX;
	}

	public final void setCenterX(final float newX) {
		// only keep the center point when zoomed in
		if (zoom == 1f) {
			return;
		}

		// only update observers if we changed the value
		if (centerX != newX) {
			centerX = newX;

			// notify observers of the change
			setChanged();
		}
	}

	public final float getCenterY() {
		return centerY;
	}

	public final void setCenterY(final float newY) {
		// only keep the center point when zoomed in
		if (zoom == 1f) {
			return;
		}

		// only update observers if we changed the value
		if (centerY != newY) {
			centerY = newY;

			// notify observers of the change
			setChanged();
		}
	}

	/**
	 * For example, aspectRatio 2 at zoom 1 gives width 1 and height 0.5, so the bitmap fills the
	 * width and is letterboxed vertically.
	 */
	public final float getWidthScale(float aspectRatio) {
		return Math.min(zoom, aspectRatio * zoom);
	}

	public final float getHeightScale(float aspectRatio) {
		return Math.min(zoom, zoom / aspectRatio);
	}
}
