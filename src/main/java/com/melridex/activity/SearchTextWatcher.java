package com.melridex.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 监听搜索框
 */
final class SearchTextWatcher implements TextWatcher {
    final SearchBrandActivity activity;

    /**
     * 内部监听器构造函数
     * @param activity
     */
    SearchTextWatcher(final SearchBrandActivity activity) {
        this.activity = activity;
    }

    /**
     * Only onTextChanged acts. These two callbacks exist only to satisfy TextWatcher.
     */
    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    	// Whitespace-only text counts as empty: the voice button shows and the clear button hides.
    	// Any other text swaps them.
    	if (s.toString().trim().length() > 0) {
            activity.voiceButton.setVisibility(View.GONE);
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.voiceButton.setVisibility(View.VISIBLE);
            activity.clearButton.setVisibility(View.GONE);
        }	
	}
}
