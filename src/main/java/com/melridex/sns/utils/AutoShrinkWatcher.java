/*
 * Shrinks a TitleTextView's font after each text change until the measured text fits the owner's
 * maxWidth; the other two TextWatcher callbacks do nothing.
 */
package com.melridex.sns.utils;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.widget.TextView;

final class AutoShrinkWatcher implements TextWatcher {
	private TextView target;
	final TitleTextView owner;

	public AutoShrinkWatcher(TitleTextView titleView,
			TextView text) {
		this.owner = titleView;
		this.target = text;
	}

	public final void afterTextChanged(Editable editable) {
		TextPaint paint = this.target.getPaint();
		int width = (int) paint.measureText(this.target.getText()
				.toString());
		// Starts from the current size in scaled pixels, rounded: 48 px at scaledDensity 3 gives
		// 48 / 3 + 0.5 = 16.5, kept as 16.
		float textSize = (int) (this.target.getTextSize()
				/ this.owner.metrics.scaledDensity + 0.5F);
		if (this.owner.maxWidth < width) {
			// Each pass drops the size by one, applies it to the paint and measures again, running
			// the measure through dip2px before comparing; text that already fits keeps its size.
			while (this.owner.maxWidth < width) {
				textSize -= 1.0F;
				paint.setTextSize(textSize);
				int measured = (int) paint.measureText(this.target.getText()
						.toString());
				width = DisplayUtils.dip2px(this.owner.context, measured);
			}
		}
		this.target.setTextSize(textSize);
	}

	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
