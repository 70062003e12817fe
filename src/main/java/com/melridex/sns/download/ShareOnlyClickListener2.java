/*
 * Set on the row icon in type 1 lists. It does the same as ShareOnlyClickListener, calling onShare
 * with the item's title.
 */
package com.melridex.sns.download;

import android.view.View;

import com.melridex.mbsmap.MapItemConfig;

final class ShareOnlyClickListener2 implements View.OnClickListener {
	final ShareListAdapter adapter;
	private final MapItemConfig item;

	ShareOnlyClickListener2(ShareListAdapter adapter, MapItemConfig item) {
		this.adapter = adapter;
		this.item = item;
	}

	public final void onClick(View v) {
		this.adapter.callback.onShare(this.item.title);
	}
}
