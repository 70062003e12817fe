/*
 * Toggle for the shop's long text on the mall detail screen. Each click swaps the content view
 * between a 70-character preview and the full shopInfo.link, and switches the arrow image and the
 * toggle label to match. The expanded state lives in the content view's tag as a Boolean.
 */
package com.melridex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ExpandDetailListener implements View.OnClickListener {
    final MallDetailActivity activity;
    private final ImageView arrowView;
    private final TextView contentView;
    private final TextView toggleView;

    ExpandDetailListener(MallDetailActivity maildetailactivity, TextView textview, ImageView imageview, TextView textview1) {
        activity = maildetailactivity;
        contentView = textview;
        arrowView = imageview;
        toggleView = textview1;
    }

    public final void onClick(View view) {
        // The tag must hold a Boolean before the first click, because a null tag throws here. A
        // value of true means the text is expanded, so this branch collapses it.
        if (((Boolean)contentView.getTag()).booleanValue()) {
            // link must have at least 70 characters, because substring(0, 70) throws on shorter
            // text.
            contentView.setText(activity.shopInfo.link.substring(0, 70));
            contentView.setTag(Boolean.valueOf(false));
            arrowView.setImageResource(0x7f020026);
            toggleView.setText("\u663e\u793a\u66f4\u591a");
            return;
        } else {
            contentView.setText(activity.shopInfo.link);
            contentView.setTag(Boolean.valueOf(true));
            arrowView.setImageResource(0x7f02001e);
            toggleView.setText("\u6536\u8d77");
            return;
        }
    }
}
