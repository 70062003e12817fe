/*
 * On a share click, copies the stored share text if there is one. Otherwise it shows a loading
 * dialog and starts a fetch whose AboutCallback builds, stores and copies the text. Either way the
 * share dialog closes at once, without waiting for the fetch to finish.
 */
package com.melridex.activity;

import android.view.View;

import com.melridex.layout.ProgressDialog;
import com.melridex.sns.utils.ClipboardUtils;
import com.melridex.sns.utils.FetchUrlTask;

/**
 * 分享点击监听器
 * 
 */
final class AboutShareClickListener implements View.OnClickListener {
	final AboutActivity activity;

	/**
	 * 构造函数
	 */
	AboutShareClickListener(final AboutActivity aboutActivity) {
		this.activity = aboutActivity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.wechatUrl != null) {
			ClipboardUtils.copyText(activity.context, activity.wechatUrl);
		} else {
			// 显示加载动画
			activity.loadingDialog = ProgressDialog.show(activity.context,
					null, null, true, false);
			// 开启获取任务
			new FetchUrlTask(new AboutCallback(this)).execute(new Boolean[0]);
		}
		// 关闭弹窗
		activity.shareDialog.dismiss();
	}

}
