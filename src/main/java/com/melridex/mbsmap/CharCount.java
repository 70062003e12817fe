/*
 * Mutable pair of a character and its count.
 */
package com.melridex.mbsmap;

public final class CharCount {
	public char symbol;

	public int count = 0;

	public CharCount(char symbol, int count) {
		this.symbol = symbol;
		this.count = count;
	}

}
