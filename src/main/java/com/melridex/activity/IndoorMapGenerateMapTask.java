/*
 * Saves the current floor as an image and then shares it. onPreExecute asks SessionManager.initSdk
 * whether the image step applies and, if so, shows a progress dialog. doInBackground writes the
 * floor bitmap to tempImagePath. onPostExecute dismisses that dialog with a success message and
 * calls shareToWeibo in either case.
 */
package com.melridex.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.melridex.layout.ProgressDialogHelper;
import com.melridex.sns.utils.SessionManager;

final class IndoorMapGenerateMapTask extends AsyncTask {
    final IndoorMapActivity activity;
    int status = -1;

    IndoorMapGenerateMapTask(IndoorMapActivity outer) {
        this.activity = outer;
    }

    /**
     * Written in onPreExecute on the UI thread and read later by doInBackground; AsyncTask runs
     * these in that order.
     */
    boolean needsProgress = false;

    @Override
    protected final Object doInBackground(Object... params) {
        if (needsProgress) {
            Bitmap bitmap = activity.mapView.getFloorBitmap();
            IndoorMapActivity.saveBitmap(activity.tempImagePath, bitmap);
        }
        return 1;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (needsProgress) {
            if (activity.progressDialog != null) {
                activity.progressDialog
                        .dismissDialogOnSuccess("生成地图成功！");
            }
        }

        activity.shareToWeibo();

    }

    @Override
    protected final void onPreExecute() {
        SessionManager.getInstance();
        needsProgress = SessionManager.initSdk(IndoorMapActivity.appContext2);
        if (needsProgress) {
            activity.progressDialog = ProgressDialogHelper
                    .showProgressDialog(activity, null, null,
                            0, false);
        }
    }
}
