/*
 * Caches a row's views, found once when ShareListAdapter inflates the row. Type 1 rows set only
 * the title, subtitle and icon; other rows set every view but the icon.
 */
package com.melridex.sns.download;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ShareViewHolder {
	final ShareListAdapter adapter;
	TextView titleView;
	TextView subtitleView;
	TextView statusView;
	TextView sizeView;
	ProgressBar progressBar;
	LinearLayout actionLayout;
	Button primaryButton;
	Button secondaryButton;
	Button tertiaryButton;
	ImageView iconView;

	public ShareViewHolder(ShareListAdapter adapter) {
		this.adapter = adapter;
	}
}
