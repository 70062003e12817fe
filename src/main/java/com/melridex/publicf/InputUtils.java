/*
 * Holds three shared string constants and hides the soft keyboard for a view's window.
 */
package com.melridex.publicf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputUtils {
	public static String keyName = "nm";
	public static String keyId = "id";
	public static String separator = "-";

	/**
	 * Does nothing if context or view is null or the input method is not active.
	 */
	public static void hideKeyboard(Context context, View view) {
		if (context != null) {
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}
}
