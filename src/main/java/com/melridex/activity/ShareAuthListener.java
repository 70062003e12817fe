/*
 * Authorization listener for sharing. A completed authorization passes its Bundle to the
 * activity's shareByWeiboHelper through restoreAuth. Exceptions and dialog errors are only
 * printed, and a cancel does nothing.
 */
package com.melridex.activity;

import android.os.Bundle;

import com.melridex.sns.sina.sdk.WeiboAuthListener;
import com.melridex.sns.sina.sdk.WeiboDialogError;
import com.melridex.sns.sina.sdk.WeiboException;

final class ShareAuthListener implements WeiboAuthListener {
    final MallDetailActivity activity;

    ShareAuthListener(MallDetailActivity maildetailactivity) {
        activity = maildetailactivity;
    }

    public final void onWeiboException(WeiboException weiboexception) {
        weiboexception.printStackTrace();
    }

    public final void onCancel() {
    }

    public final void onComplete(Bundle bundle) {
        activity.shareByWeiboHelper.restoreAuth(bundle);
    }

    public final void onWeiboDialogError(WeiboDialogError weiboerror) {
        weiboerror.printStackTrace();
    }
}
