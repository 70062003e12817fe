/*
 * Weibo authorization listener for the brand detail screen. A completed authorization passes its
 * result bundle to the activity's share helper, a cancel does nothing, and both error kinds only
 * print a stack trace.
 */
package com.melridex.activity;

import android.os.Bundle;

import com.melridex.sns.sina.sdk.WeiboAuthListener;
import com.melridex.sns.sina.sdk.WeiboDialogError;
import com.melridex.sns.sina.sdk.WeiboException;

final class BrandDetailSinaListener implements WeiboAuthListener {

    final BrandDetailActivity activity;

    BrandDetailSinaListener(BrandDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Bundle values) {
        activity.shareHelper.restoreAuth(values);
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onWeiboException(WeiboException e) {
        e.printStackTrace();
    }

    @Override
    public final void onWeiboDialogError(WeiboDialogError e) {
        e.printStackTrace();
    }
}
