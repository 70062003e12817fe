/*
 * Holds one brand row's three text views so getView can get them back from the row's tag without
 * new lookups.
 */
package com.melridex.activity;

import android.widget.TextView;

/**
 * 搜索列表项
 */
public final class BrandViewHolder {
	final BrandListAdapter adapter;

	public BrandViewHolder(final BrandListAdapter adapter) {
		this.adapter = adapter;
	}

	// 单行标题视图
	TextView singleLineView;
	// 标题视图
    TextView nameView;
    // 内容视图
    TextView detailView;
}
