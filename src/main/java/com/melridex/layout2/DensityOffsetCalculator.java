/*
 * Shifts a position by a density-scaled offset. After update the offset is 50 plus 40
 * density-scaled pixels, e.g. 75 + 60 = 135 at density 1.5, and before update it is 0.
 * computeOffset subtracts it from pos for any column other than 1 and copies total unchanged.
 */
package com.melridex.layout2;

import android.content.Context;

public final class DensityOffsetCalculator implements OffsetCalculator {

	private int offset;
	private int baseOffset;
	
	private float density = 1.5f;
	
	public DensityOffsetCalculator(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		baseOffset = (int) (50 * density);
	}

	public final void update() {
		offset = baseOffset + (int) (40 * density);
	}

	public final void computeOffset(int col, int pos, int total, int[] box) {
		box[0] = pos;
		box[1] = total;
		if (col != 1) {
			box[0] = pos - offset;
		}
	}

}
