/*
 * Exposes two drawable resource ids from the generated R class as public constants.
 */
package com.melridex.mbsmap;

public final class DrawableResourceIds 
{
	public DrawableResourceIds()
	{
		
	}

	public static final int drawableFirst = R.drawable.balloon_add;
	public static final int drawableSecond = R.drawable.balloon_disclosure;
}
