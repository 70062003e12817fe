/*
 * Key listener for the city search box that turns an Enter key press into a search.
 */
package com.melridex.activity;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melridex.R;
import com.melridex.publicf.InputUtils;

/**
 * 点击软键盘的回车键触发搜索
 */
final class SwitchCityKeyListener implements View.OnKeyListener {
    final SwitchCityActivity activity;

    SwitchCityKeyListener(SwitchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only this search box, the Enter key and the key-down event are handled; key-up and every
        // other key fall through to false.
        if (v.getId() == R.id.top_search) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Editable tmp = ((EditText) v).getText();
                    if (tmp != null) {
                        String input = ((EditText) v).getText().toString();
                        // Empty input gives the box its cursor and focus back and consumes the
                        // event by returning true.
                        if ((input == null) || (input.length() == 0)) {
                            ((EditText) v).setCursorVisible(true);
                            ((EditText) v).setFocusable(true);
                            ((EditText) v).requestFocus();
                            ((EditText) v).setFocusableInTouchMode(true);
                            ((EditText) v).requestFocusFromTouch();
                            return true;
                        } else {
                            // Non-empty input hides the keyboard and picks the first city that
                            // the filtered list shows (position 1, below the header). It returns
                            // false, so the event goes on to other handlers.
                            InputUtils.hideKeyboard(activity, v);
                            // A null parent is accepted because onItemClick reads only the
                            // position. With an empty filtered list, position 1 fails its range
                            // check and nothing happens.
                            activity.cityClickListener.onItemClick(null, v, 1, 0L);
                        }
                    }
                }
            }
        }

        // Returning false lets every unhandled key go on to default handling.
        return false;
    }
}
