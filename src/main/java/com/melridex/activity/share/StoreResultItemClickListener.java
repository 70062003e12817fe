/*
 * Handles a tap on a searchResults row. After range and null checks, it walks filteredStores in
 * order, keeping an index alongside the iterator, until it finds an entry whose mallId contains
 * the tapped row's mallId.
 */
package com.melridex.activity.share;

import android.view.View;
import android.widget.AdapterView;

import com.melridex.mbsmap.PoiDetail;

import java.util.Iterator;

final class StoreResultItemClickListener implements AdapterView.OnItemClickListener {
	final StoreListActivity activity;

	StoreResultItemClickListener(StoreListActivity storeListActivity) {
		this.activity = storeListActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ((this.activity.searchResults == null)
				|| (position >= this.activity.searchResults.size())) {
			return;
		}
		PoiDetail poiDetail = (PoiDetail) this.activity.searchResults
				.get(position);
		if (poiDetail == null)
			return;

		Iterator<PoiDetail> iterator = this.activity.filteredStores.iterator();
		PoiDetail match = null;
		int i = 0;
		while (iterator.hasNext()) {
			PoiDetail candidate = (PoiDetail) iterator.next();
			// contains is a substring test, so a tapped id "12" also matches a candidate id "112",
			// and the first such candidate in list order wins. candidate.mallId must be non-null.
			if (candidate.mallId.contains(poiDetail.mallId)) {
				match = (PoiDetail) this.activity.filteredStores
						.get(i);
				break;
			}
			++i;
		}
		if ((match != null) && (match.mallId == null))
			return;

	}
}
