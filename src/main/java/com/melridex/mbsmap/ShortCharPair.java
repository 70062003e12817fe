/*
 * Pairs a short with a char in package-private fields set by the constructor.
 */
package com.melridex.mbsmap;

public final class ShortCharPair
{
	short shortValue;
	char charValue;
	
	ShortCharPair(short shortValue, char charValue)
	{
		this.shortValue = shortValue;
		this.charValue = charValue;
	}	
}
