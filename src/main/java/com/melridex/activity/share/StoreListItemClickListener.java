/*
 * Handles a tap on a store list row. Positions outside filteredStores, and rows with neither
 * mallId nor address, are ignored. Otherwise the search box loses focus and the keyboard is
 * hidden. A category row (address "StoreType") becomes the selected type and is written into the
 * search box. A row with an empty or null address is handed to returnToIndoorMap with its floor
 * and mallId. A row with any other non-empty address does nothing further.
 */
package com.melridex.activity.share;

import android.view.View;
import android.widget.AdapterView;

import com.melridex.mbsmap.PoiDetail;
import com.melridex.publicf.InputUtils;

final class StoreListItemClickListener implements AdapterView.OnItemClickListener {

	final StoreListActivity activity;
	
	StoreListItemClickListener(StoreListActivity storeListActivity) {
		this.activity = storeListActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ((this.activity.filteredStores == null) || (this.activity.filteredStores.size() <= position)) {
		} else {
			PoiDetail poiDetail = (PoiDetail) this.activity.filteredStores
					.get(position);
			if ((poiDetail == null) || ((poiDetail.mallId == null) && (poiDetail.address == null))) {
			} else {
				this.activity.searchEdit.clearFocus();
				InputUtils.hideKeyboard(this.activity,
						this.activity.searchEdit);
				if ((poiDetail.address != null)
						&& (!"".equals(poiDetail.address))) {
					if (poiDetail.address.equals("StoreType")) {
						// searchLength is zeroed so that the next matchCase search in
						// StoreListAdapter.filterStores rebuilds category rows instead of skipping
						// them.
						this.activity.searchLength = 0;
						activity.selectedType = poiDetail.mallName;
						activity.searchEdit.setText(poiDetail.mallName);
						// The cursor is placed after the inserted id, so typing continues at the
						// end.
						activity.searchEdit
								.setSelection(poiDetail.mallName.length());
					}
				} else {
					StoreListActivity storeListActivity = this.activity;
					String storeId = this.activity.storeId;
					String mallName = poiDetail.mallName;
					storeListActivity.returnToIndoorMap(poiDetail.floor, poiDetail.mallId);
				}
			}
		}
	}
}
