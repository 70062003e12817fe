/*
 * Gallery that clamps horizontal fling velocity to the range -500 to 500 before passing it on, so
 * a hard swipe scrolls no further than a moderate one, while vertical velocity passes through
 * unchanged.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MBSGallery extends Gallery {

	public MBSGallery(Context context) {
		super(context);
	}
	
	public MBSGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MBSGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float velocityY) {
		final int max = 500;
		final int min = -500;
		// Examples: v = 1200 becomes 500, v = -900 becomes -500, and v = -80 stays -80.
		float velocityX = v;
		if (velocityX > max) {
			velocityX = max;
		} else if (velocityX < min) {
			velocityX = min;
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	
}
