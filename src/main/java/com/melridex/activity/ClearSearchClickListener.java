/*
 * Resets the brand search screen. It empties the shared result list in place and refreshes the
 * list, clears the search text, swaps the clear button for the voice button and focuses the search
 * box.
 */
package com.melridex.activity;

import android.view.View;

/**
 * 清除搜索内容和结果
 */
final class ClearSearchClickListener implements View.OnClickListener {
    final SearchBrandActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    ClearSearchClickListener(final SearchBrandActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(final View v) {
    	// brandAdapter must be non-null whenever resultList is, since it is refreshed here without
    	// a check.
    	if (activity.resultList != null) {
    		activity.resultList.clear();
    		activity.brandAdapter.notifyDataSetChanged();
    	}
    	// 清除文字
    	activity.searchEdit.setText("");
    	// 隐藏清除按钮
    	activity.clearButton.setVisibility(View.GONE);
    	// 显示语音按钮
        activity.voiceButton.setVisibility(View.VISIBLE);
    	// 激活搜索文本框
        activity.searchEdit.requestFocus();
	}
}
