package com.melridex.mbsmap;

public final class IntResourceIds 
{
	public IntResourceIds()
	{
		
	}
		
	public static final int idFirst = 2130968577;
	public static final int idSecond = 2130968578;
	public static final int idThird = 2130968582;
	public static final int idFourth = 2130968583;
}
