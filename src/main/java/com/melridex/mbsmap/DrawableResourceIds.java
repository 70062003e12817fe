package com.melridex.mbsmap;

public final class DrawableResourceIds 
{
	public DrawableResourceIds()
	{
		
	}

	public static final int drawableFirst = 2130837519;
	public static final int drawableSecond = 2130837520;
}
