/*
 * Computes a position pair into box; update refreshes the offset it uses.
 */
package com.melridex.layout2;

public interface OffsetCalculator {
	public void update();
	public void computeOffset(int col, int pos, int total, int[] box);
}
