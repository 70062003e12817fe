package com.melridex.activity;

import android.app.AlertDialog;
import android.view.View;

import com.melridex.MelridexApp;

final class IndoorMapDialogOkListener implements View.OnClickListener {
    final IndoorMapActivity activity;
    private final AlertDialog dialog;

    IndoorMapDialogOkListener(IndoorMapActivity outer, AlertDialog alertDialog) {
        this.activity = outer;
        dialog = alertDialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        // A failed share falls back to showInstallWeixinDialog.
        if (!activity.shareToWeixin()) { // 未成功
            activity.showInstallWeixinDialog();
        } else {
            // With flagEnabled false, the app gets setRegistered(registerWeixin()) and weixinApi,
            // then sharing is retried; that second result is ignored.
            if (!activity.flagEnabled) {
                MelridexApp myApp = (MelridexApp) activity.getApplication();
                myApp.setRegistered(activity.registerWeixin());
                myApp.setWxApi(activity.weixinApi);
                activity.shareToWeixin();
            }
        }
    }
}
