/*
 * When a suggestion row is tapped, hides the keyboard. If the row's MapFileInfo has a non-empty
 * id, that id becomes selectedType and is written into the search box with the cursor at the end,
 * and rootLayout is hidden.
 */
package com.melridex.activity.share;

import android.view.View;
import android.widget.AdapterView;

import com.melridex.mbsmap.MapFileInfo;
import com.melridex.publicf.InputUtils;

final class StoreSuggestClickListener implements AdapterView.OnItemClickListener {

	final StoreListActivity activity;

	StoreSuggestClickListener(StoreListActivity storeListActivity) {
		this.activity = storeListActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InputUtils.hideKeyboard(this.activity, activity.searchEdit);
		// The adapter behind parent must hold MapFileInfo items, or this cast throws.
		String selectedText = ((MapFileInfo) parent.getItemAtPosition(position)).id;
		if ((selectedText == null) || ("".equals(selectedText))) {
		} else {
			activity.selectedType = selectedText;
			activity.searchEdit.setText(activity.selectedType);
			activity.searchEdit.setSelection(activity.selectedType.length());
			activity.rootLayout.setVisibility(View.GONE);
		}
	}
}
