package com.melridex.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports each change of its height, as (new height, old height), to its
 * SizeCallback; the old height is 0 on the first layout. The soft keyboard shows and hides through
 * such changes.
 */
public class ResizeLinearLayout extends LinearLayout {
	private SizeCallback callback;

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setSizeCallback(SizeCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (callback != null) {
			callback.onSizeChanged(h, oldh);
		}
	}
}
