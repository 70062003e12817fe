/*
 * Swaps an ImageView between two drawables: setNormalDrawable stores and shows the unfocused
 * image, setFocusedDrawable only stores the focused one, and setFocused shows the matching stored
 * drawable or leaves the current image when that one was never set.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FocusableImageView extends ImageView {

	Drawable normalDrawable = null;
	Drawable focusedDrawable = null;
	
	public FocusableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FocusableImageView(Context context) {
		super(context);
	}
	
	public final void setNormalDrawable(Drawable drawable) {
		// A null argument is ignored, so the earlier drawable stays in place.
		if (drawable != null) {
			normalDrawable = drawable;
			super.setImageDrawable(normalDrawable);
		}
	}
	
	public final void setFocusedDrawable(Drawable drawable) {
		if (drawable != null) {
			focusedDrawable = drawable;
		}
	}
	
	public final void setFocused(boolean focused) {
		if (focused) {
			if (focusedDrawable != null) {
				super.setImageDrawable(focusedDrawable);
			}
		} else if (normalDrawable != null) {
			super.setImageDrawable(normalDrawable);
		}
	}
	
}
