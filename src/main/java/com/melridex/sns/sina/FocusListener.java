/*
 * On gaining focus, hides the emoji grid and moves the cursor to the end of the text; losing focus
 * changes nothing.
 */
package com.melridex.sns.sina;

import android.view.View;
import android.widget.EditText;

/** 焦点变化事件 */
final class FocusListener implements View.OnFocusChangeListener {
	final NewSinaWeibo activity;
	
	FocusListener(NewSinaWeibo activity) {
		this.activity = activity;
	}
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// 文本框获取焦点时隐藏表情面板
		if (hasFocus) {
			activity.emojiGrid.setVisibility(View.GONE);
			// 定位光标
			EditText editText = (EditText) v;
			editText.setSelection(editText.getText().length());
		}
	}
}
