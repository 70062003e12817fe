/*
 * Handles the end of the Weibo authorization dialog for the store screen. On completion, the
 * returned bundle goes to the share helper's restoreAuth. Cancel does nothing. Exceptions and
 * dialog errors are only printed as stack traces.
 */
package com.melridex.activity;

import android.os.Bundle;

import com.melridex.sns.sina.sdk.WeiboAuthListener;
import com.melridex.sns.sina.sdk.WeiboDialogError;
import com.melridex.sns.sina.sdk.WeiboException;

/**
 * 授权跳转监听器
 */
final class ShareListener implements WeiboAuthListener {
    final StoreDetailActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    ShareListener(final StoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onCancel() {
    }

    @Override
	public final void onComplete(final Bundle values) {
        activity.shareHelper.restoreAuth(values);
    }

    @Override
	public final void onWeiboException(final WeiboException e) {
        e.printStackTrace();
    }

    @Override
	public final void onWeiboDialogError(final WeiboDialogError e) {
        e.printStackTrace();
    }
}
