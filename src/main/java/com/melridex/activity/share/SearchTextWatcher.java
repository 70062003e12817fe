/*
 * Runs the mall filter after every edit of the search text and switches between the speech and
 * reset buttons.
 */
package com.melridex.activity.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	
	final MallListActivity activity;
	SearchTextWatcher(MallListActivity mallListActivity) {
		activity = mallListActivity;
	}

	public final void afterTextChanged(Editable view) {
		MallListActivity.filterItems(activity);
	}

	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}

	public final void onTextChanged(CharSequence editable, int i,
			int j, int k) {
		// Text made only of whitespace counts as empty here, so typing a single space still shows
		// the speech button and hides the reset button.
		if ((editable.toString().trim().length() > 0)) {
			activity.speechButton.setVisibility(View.GONE);
			activity.resetButton.setVisibility(View.VISIBLE);
		}else {
			activity.speechButton.setVisibility(View.VISIBLE);
			activity.resetButton.setVisibility(View.GONE);
		}
	}
	
}
