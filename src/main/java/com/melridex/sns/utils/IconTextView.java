/*
 * An EditText that draws an optional bitmap, named by the iconSrc attribute in its own namespace,
 * to the left of its text.
 */
package com.melridex.sns.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class IconTextView extends EditText{
	
	private final String namespace = "http://com.melridex";
	private Bitmap icon;
	private int iconRes = 0;

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconRes = attrs.getAttributeResourceValue(namespace, "iconSrc", 0);
		// A missing attribute yields 0, so no bitmap is decoded and onDraw goes straight to the
		// default drawing.
		if (iconRes > 0) {
			icon = BitmapFactory.decodeResource(getResources(), iconRes);
		}
	}

	protected void onDraw(Canvas canvas) {
		if (icon != null) {
			Rect src = new Rect();
			Rect dst = new Rect();
			
			src.left = 0;
			src.top = 0;
			src.right = icon.getWidth();
			src.bottom = icon.getHeight();
			
			dst.left = 3;
			// The target runs from 12 px above the top down to 5 px short of the icon's height: a
			// 20x20 icon lands in (3,-12)-(23,15).
			dst.top = -12;
			dst.bottom = icon.getHeight() - 5;
			dst.right = dst.left + icon.getWidth();
			
			canvas.drawBitmap(icon, src, dst, getPaint());
			
			// Shifting the canvas by dst.right + 2 (25 px for that icon) makes super.onDraw paint
			// the text beside the icon.
			canvas.translate(dst.right + 2, 0);
			
		}
		super.onDraw(canvas);
	}
	
}
