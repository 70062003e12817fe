/*
 * Handles the Enter key in the mall search box.
 */
package com.melridex.activity.share;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melridex.R;
import com.melridex.publicf.InputUtils;

final class SearchKeyListener  implements android.view.View.OnKeyListener {

	final MallListActivity activity;

	SearchKeyListener(MallListActivity mallListActivity) {
		activity = mallListActivity;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if ((view.getId() == R.id.malllist_layout_search_edit_view)
				&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
			// Only key-down is acted on, so one Enter press acts once. Key-up falls through and
			// returns false.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if((((EditText) view).getText() == null)) return false;

				String dataString;
				dataString = ((EditText) view).getText().toString();
				// With an empty box, Enter only puts focus and a visible cursor back into the
				// field and consumes the key.
				if ((dataString == null) || (dataString.length() == 0)) {
					((EditText) view).setCursorVisible(true);
					((EditText) view).setFocusable(true);
					((EditText) view).requestFocus();
					((EditText) view).setFocusableInTouchMode(true);
					((EditText) view).requestFocusFromTouch();
					return true;
				}
				InputUtils.hideKeyboard(activity, view);
				// A non-empty query opens the first venue in the current list, as if row 0 had
				// been tapped. The key is still reported as unhandled.
				activity.itemClickListener.onItemClick(null, null, 0, 0L);
			}
		}
		return false;
	}
}
