/*
 * Keeps the store search screen in step with the search box. On each change, non-blank text hides
 * rootLayout and the clear button and shows the voice button, while blank text does the reverse. A
 * zero-length box also resets selectedType. afterTextChanged runs after onTextChanged, so
 * updateSearchResults already sees the reset type.
 */
package com.melridex.activity.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class StoreSearchTextWatcher implements TextWatcher {

	final StoreListActivity activity;

	StoreSearchTextWatcher(StoreListActivity storeListActivity) {
		this.activity = storeListActivity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		this.activity.updateSearchResults();
	}

	@Override
	public final void beforeTextChanged(CharSequence text,
			int start, int count, int after) {
	
	}

	@Override
	public final void onTextChanged(CharSequence text, int start,
			int before, int count) {
		// Whitespace-only text counts as empty for the view swap. selectedType is reset below only
		// when the text is truly zero-length.
		if (text.toString().trim().length() > 0) {
			this.activity.rootLayout.setVisibility(View.GONE);
			this.activity.clearButton.setVisibility(View.GONE);
			this.activity.voiceButton.setVisibility(View.VISIBLE);
		} else {
			this.activity.clearButton.setVisibility(View.VISIBLE);
			this.activity.voiceButton.setVisibility(View.GONE);
			this.activity.rootLayout.setVisibility(View.VISIBLE);
		}
		if (text.length() == 0) {
			this.activity.selectedType = "全部";
		}
	}
}
