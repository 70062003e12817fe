package com.melridex.activity;

import android.content.Intent;
import android.view.View;

final class SearchBrandClickListener implements View.OnClickListener {
    final MainActivity activity;

    SearchBrandClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchBrandActivity.class);
        // The enter animation is set statically on SearchBrandActivity, so it must be set before
        // startActivity.
        SearchBrandActivity.setEnterAnimation(0x7f04000a);
        activity.startActivity(intent);
    }
}
