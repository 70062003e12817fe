/*
 * Starts a store search when Enter is pressed in the store search box. Any other view, key or
 * action returns false untouched. With an empty box, the field is forced to take focus and show
 * its cursor, and the key is consumed. With text present, the keyboard is hidden and the text goes
 * to onSearchTextChanged.
 */
package com.melridex.activity.share;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melridex.publicf.InputUtils;
import com.melridex.R;

final class StoreSearchKeyListener implements View.OnKeyListener {

	final StoreListActivity activity;

	StoreSearchKeyListener(StoreListActivity storeListActivity) {
		this.activity = storeListActivity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// An action of 0 is KeyEvent.ACTION_DOWN, so the key-up of the same press falls through
		// and the search runs once per press.
		if (v.getId() != R.id.storelist_layout_search_edit_view || keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != 0) {
			return false;
		}
		EditText editText = (EditText) v;
		if (editText.getText() == null)
			handled = false;
		else {
			String str = ((EditText) v).getText().toString();
			if ((str == null) || (str.length() == 0)) {
				((EditText) v).setCursorVisible(true);
				((EditText) v).setFocusable(true);
				((EditText) v).requestFocus();
				((EditText) v).setFocusableInTouchMode(true);
				((EditText) v).requestFocusFromTouch();
				return true;
			} else {
				InputUtils.hideKeyboard(this.activity, v);
				this.activity.onSearchTextChanged(str);
			}
		}
		// handled stays false on the search path, so after a search the Enter event is reported as
		// not consumed.
		return handled;
	}
}
