/*
 * Caches the four views of one list_item_store row. StoreListAdapter.getView looks them up once
 * per inflated row and reuses them through the view tag.
 */
package com.melridex.activity.share;

import android.widget.ImageView;
import android.widget.TextView;

public final class StoreListViewHolder {
	TextView extraView;
	ImageView iconView;
	TextView subtitleView;
	TextView titleView;
	final StoreListAdapter adapter;
	
	public StoreListViewHolder(StoreListAdapter storeListAdapter) {
		adapter = storeListAdapter;
	}
	
}
