package com.melridex.layout;

import android.widget.ImageView;
import android.widget.TextView;

/**更多引导项 弹出列表项
 * 
 */
public final class IconLabelHolder {
	/**
	 * 文字
	 */
	TextView label;
	/**
	 * 图片
	 */
	ImageView icon;
	/**列表项adapter类
	 */
	final IconAdapter owner;

	/**
	 * Initializes a new instance of the {@link IconLabelHolder}
	 * class.
	 * 
	 * @param outer
	 *            the instance of {@link IconAdapter} that created this instance
	 */
	public IconLabelHolder(IconAdapter outer) {
		// Only the owning adapter is set here; label and icon stay null until the adapter fills
		// them in.
		this.owner = outer;
	}
}
