/*
 * Click handler that finishes the outer IndoorMapActivity whenever the view it is bound to is
 * clicked.
 */
package com.melridex.activity;

import android.view.View;

final class IndoorMapCloseListener implements android.view.View.OnClickListener {
    final IndoorMapActivity activity;

    IndoorMapCloseListener(IndoorMapActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        activity.finish();
    }


}
