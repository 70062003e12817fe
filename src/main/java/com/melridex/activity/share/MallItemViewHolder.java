/*
 * Caches the logo, name and distance views of one mall row so that MallListAdapter can rebind
 * recycled rows without new lookups.
 */
package com.melridex.activity.share;

import android.widget.ImageView;
import android.widget.TextView;

public final class MallItemViewHolder {
	ImageView imageView;
	TextView nameView;
	TextView distanceView;
	final MallListAdapter adapter;
	public MallItemViewHolder(MallListAdapter mallListAdapter) {
		adapter = mallListAdapter;
	}
	
}
