package com.melridex.activity.share;

import android.view.View;

import com.melridex.data.MapDataManager;

final class ResetClickListener implements android.view.View.OnClickListener {

	final MallListActivity activity;
	
	ResetClickListener(MallListActivity mallListActivity) {
		activity = mallListActivity;
	}

	public final void onClick(View arg0) {
		activity.clearButton.setVisibility(View.GONE);
		activity.searchBox.setText("");
		activity.voiceButton.setVisibility(View.VISIBLE);
		// Reloads the full list for the current city and category, discarding search results.
		activity.mallItems = MapDataManager.getItems(activity.cityCode, activity.category);
		
		activity.refreshList();
		// Requires mallAdapter to be set before the reset button can be pressed.
		activity.mallAdapter.notifyDataSetChanged();

		activity.emptyView.setVisibility(View.GONE);
	}

}
