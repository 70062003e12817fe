package com.melridex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "确定" of the install-the-chat-app prompt (AboutActivity and IndoorMapActivity): opens the
 * download page, then closes the dialog.
 */
final class WeChatDownloadListener implements DialogInterface.OnClickListener {
    /** Placeholder, like the app ids: the chat app's download page. */
    static final String DOWNLOAD_URL = "http://download.example/YOUR_WECHAT_DOWNLOAD_PAGE";

    final Context context;

    WeChatDownloadListener(Context context) {
        this.context = context;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL)));
        dialoginterface.dismiss();
    }
}
