package com.melridex.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**城市ViewHolder视图
 */
final class CityViewHolder {
	/**
	 * 头部
	 */
	LinearLayout header;
	/**
	 * 当前城市
	 */
	ImageView flag;
	/**
	 * 城市名称
	 */
	TextView label;
	/**
	 * 分割线
	 */
	View divider;
}
