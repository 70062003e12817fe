/*
 * Draws a shrunken copy of the map's polygons, with a rectangle marking the area the main view
 * shows, and lets the user drag that rectangle to pan. The mini map is a quarter of the view's
 * width; scale turns parent-map units into mini-map pixels, and viewRect holds the visible area in
 * those pixels at the negated view offset. Position callbacks move viewRect, MiniMapTouchListener
 * drags it and reports changes through viewportListener, and polygons appear only after setMapData
 * has run.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

/**
 * The mini map overlay
 */
public final class MiniMapView extends View implements PositionListener {
	/**
	 * Width of the mini map as a fraction of the view width.
	 */
	private final float baseScale = 1f / 4f;
	private int viewWidth;
	private int viewHeight;
	float scale;
	float touchStartX;
	float touchStartY;
	/**
	 * Distance in pixels that a drag must exceed on an axis before the rectangle moves on that
	 * axis.
	 */
	float dragThreshold = 0.5f;
	// x & y width, height
	RectF viewRect = null;
	private Paint paint = null;
	public ArrayList polyPaths;
	/**
	 * Size of the mini map in pixels; used by onMeasure, the border and the drag limits.
	 */
	float mapWidth = 0, mapHeight = 0;
	public ViewportListener viewportListener = null;
	public View.OnTouchListener touchListener = new MiniMapTouchListener(this); 

	public MiniMapView(Context context, int width, int height,
			float parentMapWidth, float parentMapHeight,
			ViewportListener listener) {
		super(context);

		setBackgroundColor(Color.argb(153, 255, 255, 255));

		viewWidth = width;
		viewHeight = height;
		// A 400-pixel view over a map 2000 wide and 1000 high gives mapWidth 100, scale 0.05 and
		// mapHeight 50.
		scale = (viewWidth * baseScale) / parentMapWidth;
		mapWidth = viewWidth * baseScale;
		mapHeight = (mapWidth * parentMapHeight) / parentMapWidth;
		// The rectangle is the view size scaled the same way, 400 × 0.05 = 20 pixels wide in that
		// example.
		viewRect = new RectF(0, 0, viewWidth * scale, viewHeight * scale);

		// Set initial properties for drawing
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);

		if (listener != null) {
			viewportListener = listener;
			PointF offset = viewportListener.getViewOffset();
			// The view offset is negated because a positive map position corresponds to a negative
			// offset.
			viewRect.offsetTo(-offset.x * scale, -offset.y * scale);
		}
		this.bringToFront();
		this.setOnTouchListener(touchListener);
	}

	/**
	 * Returns an enlarged copy and leaves r unchanged, so a small rectangle still gives a 55-pixel
	 * touch target: 20 wide at left 30 becomes 12.5 to 67.5, and at left 5 it is pinned to 0 to
	 * 55.
	 */
	static RectF clampMinSize(RectF r) {
		// Clamp width/height at a minimum
		float minWidth = 55, minHeight = 55;
		RectF r2 = new RectF(r);
		if (r2.width() <= minWidth) {
			float dx = (minWidth - r2.width()) / 2;
			r2.left -= dx;
			if (r2.left < 0) {
				r2.left = 0;
			}
			r2.right = r2.left + minWidth;
		}
		if (r2.height() <= minHeight) {
			float dy = (minHeight - r2.height()) / 2;
			r2.top -= dy;
			if (r2.top < 0) {
				r2.top = 0;
			}
			r2.bottom = r2.top + minHeight;
		}
		return r2;
	}

	@Override
	public final void onPosition(float detectedX, float detectedY) {
		float x = -detectedX * scale;
		float y = -detectedY * scale;
		float width = viewRect.right - viewRect.left;
		float height = viewRect.bottom - viewRect.top;
		// Check if in bounds
		if (y < mapHeight - height && y > 0 && x > 0 && x < mapWidth - width) {
			viewRect.offsetTo(x, y);
			invalidate();
		}
	}

	@Override
	public final void onPositionWithAccuracy(float detectedX, float detectedY,
			float parentMapWidth) {
		// Recomputes scale from the new parent width and rebuilds the rectangle at the position,
		// with no bounds check.
		scale = (viewWidth * baseScale) / parentMapWidth;
		viewRect.left = -detectedX * scale;
		viewRect.top = -detectedY * scale;
		viewRect.right = viewRect.left + viewWidth * scale;
		viewRect.bottom = viewRect.top + viewHeight * scale;
		invalidate();
	}

	public final void setMapData(MapOverlayRenderer source) {
		// Repeated calls append to polyPaths rather than replace it.
		if (source.polygons == null || source.polygons.size() <= 0) {
			return;
		}
		if (polyPaths == null) {
			polyPaths = new ArrayList();
		}
		// The scale comes from the source's mapWidth, not from the scale field.
		float scale = (viewWidth * baseScale) / source.mapWidth;
		for (final Object o : source.polygons) {
			// rebuildPath and the bounds are applied to a copy, and polyPaths keeps that copy.
			MapFeature polygon = new MapFeature((MapFeature) o);
			polygon.rebuildPath(scale);
			polygon.bounds = PathRenderer.parseBounds(((MapFeature) o).style,
					scale);
			polyPaths.add(polygon);
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// All shapes are stroked, not filled: polygons in grey, then the viewport in red, then the
		// border in black.
		paint.setColor(Color.GRAY);
		if (polyPaths != null) {
			for (final Object o : polyPaths) {
				MapFeature p = (MapFeature) o;
				canvas.drawPath(p.path, paint);
			}
		}
		paint.setColor(Color.RED);
		canvas.drawRect(viewRect, paint);

		// Border
		paint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, mapWidth - 1, mapHeight - 1, paint);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Requests the mini map's own size rather than the width and height given at construction,
		// and resolveSize fits it to the parent's limits.
		setMeasuredDimension(
				resolveSize((int) mapWidth, widthMeasureSpec),
				resolveSize((int) mapHeight, heightMeasureSpec));
	}
}
