/*
 * Dialog button handler that dismisses the given AlertDialog and starts a new
 * IndoorMapGenerateMapTask. A fresh task is built on each click because an AsyncTask runs only
 * once.
 */
package com.melridex.activity;

import android.app.AlertDialog;
import android.view.View;

final class IndoorMapGenerateMapListener implements android.view.View.OnClickListener {
    final IndoorMapActivity activity;
    private final AlertDialog dialog;

    IndoorMapGenerateMapListener(IndoorMapActivity outer, AlertDialog alertDialog) {
        this.activity = outer;
        dialog = alertDialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        new IndoorMapGenerateMapTask(activity).execute();
    }


}
