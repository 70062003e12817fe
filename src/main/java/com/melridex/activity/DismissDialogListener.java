/*
 * Dialog button handler that dismisses its dialog without cancelling it, so no cancel listener is
 * called. The activity field is not used here.
 */
package com.melridex.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
