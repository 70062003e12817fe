/*
 * Starts a brand search when Enter is pressed in the search box. On Enter key-down with empty
 * text, it shows the enter_search toast and consumes the key. With text, it makes the box focused
 * with a visible cursor and passes the text to startSearch.
 */
package com.melridex.activity;

import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melridex.R;

/**
 * 处理回车搜索事件
 */
final class SearchKeyListener implements View.OnKeyListener {
    final SearchBrandActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    SearchKeyListener(final SearchBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (((EditText) v).getText() == null) {
				return false;
			}
			String tmpString = ((EditText) v).getText().toString();
			if (tmpString == null || tmpString.length() == 0) {
				// 显示Toast提示
        		 Resources res = activity.context.getResources();
        		tmpString = res.getString(R.string.enter_search);
        		Toast.makeText(activity.context, tmpString, Toast.LENGTH_SHORT).show();
				// Returning true consumes the key, so no other handler reacts to an empty Enter.
				return true;
			}
			((EditText) v).setCursorVisible(true);
			((EditText) v).setFocusable(true);
			((EditText) v).requestFocus();
			((EditText) v).setFocusableInTouchMode(true);
			((EditText) v).requestFocusFromTouch();

			activity.startSearch(tmpString);
		}
		// Any other key, the key-up of Enter, and Enter after a search has started all return
		// false, so the event also goes to default handling.
		return false;
	}
}
