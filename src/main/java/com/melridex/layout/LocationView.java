/*
 * A RelativeLayout built from XML attributes whose touch interception is left to RelativeLayout's
 * own behaviour.
 */
package com.melridex.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LocationView extends RelativeLayout {

	public LocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
}
