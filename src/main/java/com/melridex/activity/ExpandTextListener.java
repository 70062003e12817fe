/*
 * Toggle for the shop's key text on the mall detail screen. It works like the link toggle: it
 * swaps between a 70-character preview and the full shopInfo.key, switches the arrow image and
 * label, and keeps the expanded state as a Boolean in the content view's tag.
 */
package com.melridex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ExpandTextListener implements View.OnClickListener {
    final MallDetailActivity activity;
    private final ImageView arrowView;
    private final TextView contentView;
    private final TextView toggleView;

    ExpandTextListener(MallDetailActivity maildetailactivity, TextView textview, TextView textview1, ImageView imageview) {
        activity = maildetailactivity;
        contentView = textview;
        toggleView = textview1;
        arrowView = imageview;
    }

    public final void onClick(View view) {
        // A Boolean tag must be set before the first click. A value of true means the text is
        // expanded, so this branch shows the preview.
        if (((Boolean)contentView.getTag()).booleanValue()) {
            toggleView.setText("\u663e\u793a\u66f4\u591a");
            // key must have at least 70 characters, because substring(0, 70) throws on shorter
            // text.
            contentView.setText(activity.shopInfo.key.substring(0, 70));
            contentView.setTag(Boolean.valueOf(false));
            arrowView.setImageResource(0x7f020026);
            return;
        } else {
            toggleView.setText("\u6536\u8d77");
            contentView.setText(activity.shopInfo.key);
            contentView.setTag(Boolean.valueOf(true));
            arrowView.setImageResource(0x7f02001e);
            return;
        }
    }
}
