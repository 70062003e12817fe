/*
 * Adapter for a horizontal gallery of floor names, where each list item is cast to Floor and its
 * name is shown in a plain TextView. New views are created in code, 100 pixels wide and
 * wrap-content high, with centred light text on a transparent background. Recycled views are
 * reused and only their text changes.
 */
package com.melridex.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.melridex.mbsmap.Floor;
import com.melridex.mbsmap.MapTag;

import java.util.ArrayList;

public final class TextAdapter extends BaseAdapter {
    private Context context;
    public MapTag mapView = null;
    public ArrayList items;

    public TextAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(this.context);
            textView.setBackgroundColor(0);
            textView.setTextColor(Color.parseColor("#f5f9ea"));
            textView.setTextSize(15.0F);
            // Width 100 is in raw pixels, not dp; -2 is wrap content for the height.
            textView.setLayoutParams(new Gallery.LayoutParams(100, -2));
            // Gravity 17 centres the text both ways.
            textView.setGravity(17);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(((Floor) this.items.get(position)).name);
        return convertView;
    }
}
