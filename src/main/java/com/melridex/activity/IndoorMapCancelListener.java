/*
 * Dialog button handler that cancels the dialog it belongs to. It keeps the outer activity
 * reference but never reads it.
 */
package com.melridex.activity;

import android.content.DialogInterface;

final class IndoorMapCancelListener implements android.content.DialogInterface.OnClickListener {
    final IndoorMapActivity activity;

    IndoorMapCancelListener(IndoorMapActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }


}
