/*
 * Caches a store list row's icon and label so PageAdapter skips lookups.
 */
package com.melridex.layout;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    ImageView icon;
    TextView label;
    final PageAdapter owner;

    ViewHolder(PageAdapter owner) {
        this.owner = owner;
    }
}
