package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * This view draws a path with the given paint, translated by an offset
 *
 */
final class PathView extends View {
	
	Path path;
	Paint paint;
	
	float offsetX;
	float offsetY;
	
	/**
	 * Class constructor
	 * @param c The Android context
	 */
	public PathView(Context c) {
		super(c);
		
		path = null;
		paint = null;
		
		offsetX = 0.0f;
		offsetY = 0.0f;
	}
	
	/**
	 * Pass the path, its paint and the drawing offset to a PathView instance 
	 * @param p A Path instance that specifies the path to be drawn
	 * @param pt A Paint instance used to draw the path
	 */
	public final void setPath(Path p, Paint pt, int x, int y) {
		path 	= p;
		paint	= pt;
		offsetX	= x;
		offsetY	= y;
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		// path and paint start as null, so setPath must be called before the view is drawn. The
		// offset shifts the whole path.
		canvas.translate(offsetX, offsetY);
		canvas.drawPath(path, paint);
		
		super.onDraw(canvas);
	}

}
