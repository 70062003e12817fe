package com.melridex.sns.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public final class DisplayUtils {

	/**
	 * dp × density, rounded: 10dp at density 1.5 gives 15px.
	 */
	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}
}
