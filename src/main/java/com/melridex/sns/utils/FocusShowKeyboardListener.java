/*
 * Asks the input method to show the soft keyboard for a view when that view gains focus; losing
 * focus leaves the keyboard as it is.
 */
package com.melridex.sns.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FocusShowKeyboardListener implements
		View.OnFocusChangeListener {
	private final Context context;

	FocusShowKeyboardListener(Context context) {
		this.context = context;
	}

	public final void onFocusChange(View v, boolean focus) {
		if (focus) {
			((InputMethodManager) this.context
					.getSystemService("input_method")
					).showSoftInput(v, 0);
		}
	}
}
