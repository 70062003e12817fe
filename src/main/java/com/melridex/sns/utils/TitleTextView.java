/*
 * A TextView capped at 58% of the screen width, whose font shrinks through AutoShrinkWatcher as
 * its text changes.
 */
package com.melridex.sns.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class TitleTextView extends TextView {

	DisplayMetrics metrics;
	float maxWidth;
	Context context;

	public TitleTextView(Context context) {
		super(context);
		this.context = context;
		initMaxWidth();
	}

	public TitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initMaxWidth();
	}

	private void initMaxWidth() {
		metrics = getResources().getDisplayMetrics();
		// On a screen 1080 px wide this is 626.4, truncated to 626.
		maxWidth = (int) (metrics.widthPixels * 0.58);
		addTextChangedListener(new AutoShrinkWatcher(this, this));
		setMaxWidth((int) maxWidth);
	}
}
