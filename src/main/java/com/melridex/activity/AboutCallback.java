/*
 * Handles the result of the fetch that the about screen's share click starts. It closes the
 * loading dialog and builds the share text from the about_wechat prefix plus either the fetched
 * result or the share_url fallback. It then stores that text on the activity as wechatUrl and
 * copies it to the clipboard, so later share clicks can reuse it.
 */
package com.melridex.activity;

import android.text.TextUtils;

import com.melridex.R;
import com.melridex.sns.utils.ClipboardUtils;
import com.melridex.sns.utils.StringCallback;

/**
 * 获取结果返回
 * 
 */
final class AboutCallback implements StringCallback {
	final AboutShareClickListener listener;

	/**
	 * 构造函数
	 */
	AboutCallback(final AboutShareClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onResult(final String result) {
		// 加载结束关闭等待动画
		if (listener.activity.loadingDialog != null) {
			listener.activity.loadingDialog.dismiss();
			// Nulled after dismissing so that a later callback skips the dismiss step.
			listener.activity.loadingDialog = null;
		}
		// 拼接分享内容
		listener.activity.wechatUrl = listener.activity.context.getString(R.string.about_wechat);
		// 判断是否有返回内容
		if (TextUtils.isEmpty(result)) {
			listener.activity.wechatUrl += listener.activity.context
					.getString(R.string.share_url);
		} else {
			listener.activity.wechatUrl += result;
		}
		// 复制
		ClipboardUtils.copyText(listener.activity.context,
				listener.activity.wechatUrl);

	}
}
