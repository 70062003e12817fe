/*
 * Tertiary row button: it shows the primary button, reports the item's title to onDelete, then
 * hides itself. The adapter must have a non-null callback.
 */
package com.melridex.sns.download;

import android.view.View;

import com.melridex.mbsmap.MapItemConfig;

final class ProgressClickListener implements View.OnClickListener {
	final ShareListAdapter adapter;
	private final ShareViewHolder holder;
	private final MapItemConfig item;

	ProgressClickListener(ShareListAdapter adapter, ShareViewHolder holder,
			MapItemConfig item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	public final void onClick(View v) {
		holder.primaryButton.setVisibility(View.VISIBLE);
		adapter.callback.onDelete(item.title);
		v.setVisibility(View.GONE);
	}
}
