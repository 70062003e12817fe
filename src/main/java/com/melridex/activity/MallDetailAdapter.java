/*
 * ArrayAdapter that draws each row as the base row view. It sets the matching mapAppList entry's
 * icon, scaled by screen density, as the left drawable of the row's text view.
 */
package com.melridex.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class MallDetailAdapter extends ArrayAdapter {
    final MallDetailActivity activity;

    MallDetailAdapter(MallDetailActivity maildetailactivity, Context context, NamedDrawable anameddrawable[]) {
        super(context, 0x1090011, 0x1020014, anameddrawable);
        activity = maildetailactivity;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        int j;
        View view1 = super.getView(i, view, viewgroup);
        TextView textview = (TextView)view1.findViewById(0x1020014);
        // The base size is 120 when density is above 2, otherwise 80, and it is then multiplied by
        // density. For example, density 3 gives 360 px and density 2 gives 160 px.
        if (activity.density > 2D) {
            j = 120;
        } else {
            j = 80;
        }
        // The icon is read from activity.mapAppList by position, not from the adapter's array, so
        // the two must stay in the same order.
        textview.setCompoundDrawablesWithIntrinsicBounds(MallDetailActivity.scaleDrawable(((NamedDrawable)activity.mapAppList.get(i)).icon, (int)(j * activity.density), (int)(j * activity.density)), null, null, null);
        // The padding is 5 dp rounded to pixels. At density 1.5, 5 × 1.5 + 0.5 = 8.0, which gives
        // 8 px.
        textview.setCompoundDrawablePadding((int)(5F * activity.getResources().getDisplayMetrics().density + 0.5F));
        return view1;
    }
}
