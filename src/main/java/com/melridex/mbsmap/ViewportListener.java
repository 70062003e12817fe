package com.melridex.mbsmap;

import android.graphics.PointF;

/**
 * In the shown callers, offsets are in parent-map units, obtained by dividing mini map pixels by
 * the scale and negating.
 */
public interface ViewportListener {
	/**
	 * Handler for when panning is performed.
	 * 
	 * @param x
	 * the x offset
	 * 
	 * @param y
	 * the y offset
	 * 
	 * @param xInRange
	 * whether the viewport's left edge is not negative
	 * 
	 * @param yInRange
	 * whether the viewport's top edge is not negative
	 */
	public void onViewportChanged(float x, float y, boolean xInRange,
			boolean yInRange);
	
	/**
	 * @return
	 * the view's offset
	 */
	public PointF getViewOffset();
}
