/*
 * A plain ListView subclass; it declares only the constructor that layout inflation uses.
 */
package com.melridex.sns.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FavoriteListView extends ListView {
	

	public FavoriteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
