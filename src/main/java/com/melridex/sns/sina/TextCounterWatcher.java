/*
 * Keeps the remaining-character count in step with the compose box: after every change it stores
 * 140 minus the text length and shows it, red when negative and black otherwise. For example, 150
 * characters show -10 in red.
 */
package com.melridex.sns.sina;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 对发表内容的大小进行监听
 */
final class TextCounterWatcher implements TextWatcher {
	final NewSinaWeibo activity;
	
	TextCounterWatcher(NewSinaWeibo activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		int i = s.length();
		activity.remainingChars = 140 - i;
		if (activity.remainingChars < 0) {
			activity.countView.setTextColor(Color.RED);
		} else {
			activity.countView.setTextColor(Color.BLACK);
		}
		activity.countView.setText("" + activity.remainingChars);
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
