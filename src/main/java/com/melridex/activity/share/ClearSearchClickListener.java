/*
 * Clears the mall search by emptying the field, dropping focus, showing the speech button again,
 * emptying any results and hiding the soft keyboard.
 */
package com.melridex.activity.share;

import android.view.View;

import com.melridex.publicf.InputUtils;

final class ClearSearchClickListener implements android.view.View.OnClickListener {

	final MallListActivity activity;
	
	ClearSearchClickListener(MallListActivity mallListActivity) {
		activity = mallListActivity;
	}

	public final void onClick(View view) {
		activity.searchEdit.setText("");
		activity.searchEdit.clearFocus();
		activity.speechButton.setVisibility(View.VISIBLE);
		// searchResults is null before the first filter, so the list is only notified when there
		// was something to clear.
		if (activity.searchResults != null) {
			activity.searchResults.clear();
			activity.adapter.notifyDataSetChanged();
		}
		InputUtils.hideKeyboard(activity, view);
	}
}
