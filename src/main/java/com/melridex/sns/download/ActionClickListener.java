/*
 * Primary row button in the adapter's status list. It reports the item's title to onCancel, then
 * shows the tertiary button and hides the button that was clicked; with no callback the click does
 * nothing.
 */
package com.melridex.sns.download;

import android.view.View;

import com.melridex.mbsmap.MapItemConfig;

final class ActionClickListener implements View.OnClickListener {
	final ShareListAdapter adapter;
	private final MapItemConfig item;
	private final ShareViewHolder holder;

	ActionClickListener(ShareListAdapter adapter, MapItemConfig item,
			ShareViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	public final void onClick(View v) {
		if (adapter.callback != null) {
			adapter.callback.onCancel(item.title);
			holder.tertiaryButton.setVisibility(View.VISIBLE);
			v.setVisibility(View.GONE);
		}
	}
}
