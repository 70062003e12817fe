/*
 * Exposes four animation resource ids from the generated R class as public constants.
 */
package com.melridex.mbsmap;

public final class IntResourceIds 
{
	public IntResourceIds()
	{
		
	}
		
	public static final int idFirst = R.anim.in_from_left;
	public static final int idSecond = R.anim.in_from_right;
	public static final int idThird = R.anim.out_to_left;
	public static final int idFourth = R.anim.out_to_right;
}
