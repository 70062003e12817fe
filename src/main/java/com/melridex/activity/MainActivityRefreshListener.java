/*
 * Click handler whose only action is calling toggle on the outer MainActivity's mMenuScrollView.
 */
package com.melridex.activity;

import android.view.View;

final class MainActivityRefreshListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    MainActivityRefreshListener(MainActivity outer) {
        this.activity = outer;
    }
    
    public final void onClick(View v) {
        activity.mMenuScrollView.toggle();
    }


}
