/*
 * Secondary row button: passes the item's title to the adapter callback's onRetry, which must be
 * non-null.
 */
package com.melridex.sns.download;

import android.view.View;

import com.melridex.mbsmap.MapItemConfig;

final class ShareClickListener2 implements View.OnClickListener {
	final ShareListAdapter adapter;
	private final MapItemConfig item;

	ShareClickListener2(ShareListAdapter adapter, MapItemConfig item) {
		this.adapter = adapter;
		this.item = item;
	}

	public final void onClick(View v) {
		this.adapter.callback.onRetry(this.item.title);
	}
}
