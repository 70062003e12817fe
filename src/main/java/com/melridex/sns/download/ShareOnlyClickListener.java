/*
 * Set on a whole row in type 1 lists; passes the item's title to the adapter callback's onShare,
 * which must be non-null.
 */
package com.melridex.sns.download;

import android.view.View;

import com.melridex.mbsmap.MapItemConfig;

final class ShareOnlyClickListener implements View.OnClickListener {
	final ShareListAdapter adapter;
	private final MapItemConfig item;

	ShareOnlyClickListener(ShareListAdapter adapter, MapItemConfig item) {
		this.adapter = adapter;
		this.item = item;
	}

	public final void onClick(View v) {
		this.adapter.callback.onShare(this.item.title);
	}
}
