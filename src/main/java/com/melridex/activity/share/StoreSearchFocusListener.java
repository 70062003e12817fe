/*
 * Hides the soft keyboard when the watched view loses focus. Gaining focus is ignored.
 */
package com.melridex.activity.share;

import android.view.View;

import com.melridex.publicf.InputUtils;

final class StoreSearchFocusListener implements View.OnFocusChangeListener {

	final StoreListActivity activity;

	StoreSearchFocusListener(StoreListActivity storeListActivity) {
		activity = storeListActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
		} else {
			InputUtils.hideKeyboard(this.activity, v);
		}
	}
}
