/*
 * Stand-in for the recommended-apps wall's item binder: the app labels each item's button (id
 * text_button27 in the item view) by the item's action.
 */
package com.umeng.newxp;

import android.view.View;

public interface AppWallItemBinder {

	void bindButton(View itemView, ActionType action);
}
