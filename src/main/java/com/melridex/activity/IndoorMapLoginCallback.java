/*
 * WeiboAuthListener for the outer IndoorMapActivity. On success it passes the returned Bundle to
 * shareHelper.restoreAuth, sends message 0 to MainActivity's shared mLocationHandler and hides
 * shareContainer. A cancel does nothing, and errors are only printed, so the share panel stays
 * visible in those cases.
 */
package com.melridex.activity;

import android.os.Bundle;
import android.view.View;

import com.melridex.sns.sina.sdk.WeiboAuthListener;
import com.melridex.sns.sina.sdk.WeiboDialogError;
import com.melridex.sns.sina.sdk.WeiboException;

final class IndoorMapLoginCallback implements WeiboAuthListener {
    final IndoorMapActivity activity;

    IndoorMapLoginCallback(IndoorMapActivity outer) {
        this.activity = outer;
    }

    @Override
    public final void onComplete(Bundle values) {
        activity.shareHelper.restoreAuth(values);
        MainActivity.mLocationHandler.sendEmptyMessage(0);
        activity.shareContainer.setVisibility(View.GONE);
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
