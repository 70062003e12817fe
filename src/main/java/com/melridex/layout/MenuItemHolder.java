package com.melridex.layout;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 菜单列表项
 * 
 */
public final class MenuItemHolder {
	/**
	 * 文字说明
	 */
	public TextView label;
	/**
	 * 文字前的图标
	 */
	public ImageView icon;
	/**
	 * 所属的菜单适配器
	 */
	final MenuAdapter owner;

	/**
	 * @param outer
	 *            the instance of {@link MenuAdapter} that created this
	 */
	public MenuItemHolder(MenuAdapter outer)
	{
		// Only the owner is set here; getView fills in icon and label.
		this.owner = outer;
	}

}
