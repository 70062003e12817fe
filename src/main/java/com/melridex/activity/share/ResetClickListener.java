/*
 * Resets the mall search to the full venue list for the current city and type, sorted by distance.
 * It also empties the search box, shows the speech button, and hides the reset button and the
 * empty view.
 */
package com.melridex.activity.share;

import android.view.View;

import com.melridex.data.MapDataManager;

final class ResetClickListener implements android.view.View.OnClickListener {

	final MallListActivity activity;
	
	ResetClickListener(MallListActivity mallListActivity) {
		activity = mallListActivity;
	}

	public final void onClick(View arg0) {
		activity.resetButton.setVisibility(View.GONE);
		activity.searchEdit.setText("");
		activity.speechButton.setVisibility(View.VISIBLE);
		activity.mallItems = MapDataManager.getItems(activity.cityName, activity.mallType);
		
		activity.sortByDistance();
		activity.adapter.notifyDataSetChanged();

		activity.emptyView.setVisibility(View.GONE);
	}

}
