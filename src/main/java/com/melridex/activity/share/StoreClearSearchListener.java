/*
 * Empties the store search box and sets searchLength back to 0. It also empties filteredStores and
 * refreshes the adapter, so the list is left blank rather than showing the full category.
 */
package com.melridex.activity.share;

import android.view.View;

final class StoreClearSearchListener implements View.OnClickListener {

	final StoreListActivity activity;
	
	StoreClearSearchListener(StoreListActivity storeListActivity) {
		activity = storeListActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.searchEdit.setText("");
		activity.searchLength = 0;
		activity.voiceButton.setVisibility(View.GONE);
		activity.clearButton.setVisibility(View.VISIBLE);
		// filteredStores stays null until store data arrives, and in that case there is nothing to
		// clear or refresh.
		if (activity.filteredStores == null) {
			return;
		}
		activity.filteredStores.clear();
		activity.storeAdapter.notifyDataSetChanged();
	}
	
}
