/*
 * Click handler that finishes the ADShowActivity it was built with, closing that screen from
 * whatever view it is attached to.
 */
package com.melridex.activity;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {
    final ADShowActivity activity;

    CloseButtonListener(ADShowActivity adshowactivity) {
        activity = adshowactivity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
