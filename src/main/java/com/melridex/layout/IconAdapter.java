/*
 * Adapter for a fixed row of four navigation buttons, each showing an icon resource from the
 * supplied list and a count label read from the hosting MainActivity's mVenueCounts map. The
 * context must be a MainActivity, because getView casts it both to inflate the layout and to read
 * the counts. Icons grow to the requested target height when that exceeds a density-dependent base
 * height, and labels use a thin Roboto typeface loaded from assets.
 */
package com.melridex.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.R;
import com.melridex.activity.MainActivity;

import java.util.ArrayList;

public final class IconAdapter extends BaseAdapter {
    private float baseHeight = 74.0F;
    private Context context;
    private float density = 1.5F;
    private ArrayList icons;
    private float targetHeight;

    public IconAdapter(Context context, ArrayList icons, float targetHeight) {
        this.context = context;
        this.icons = icons;
        this.targetHeight = targetHeight;
        this.density = context.getResources().getDisplayMetrics().density;
        // Screens denser than 1.5 use a slightly larger base height: a target of 74.2 enlarges the
        // icon at density 1.5 (74.0 < 74.2) but not at density 2 (74.5 > 74.2).
        if (this.density > 1.5D) {
            this.baseHeight = 74.5F;
        }
    }

    /**
     * Always four cells, whatever the list size; getView returns null for positions past the end
     * of the list, and also when the list is null or empty.
     */
    @Override
    public final int getCount() {
        return 4;
    }

    @Override
    public final Object getItem(int position) {
        return this.icons.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if ((this.icons != null) && (this.icons.size() > 0)) {
            if (position >= this.icons.size()) {
                convertView = null;
            } else {
                IconLabelHolder holder;
                // A new cell is built only when no view is offered for reuse; the holder stored in
                // its tag spares the lookups and the sizing on later calls.
                if (convertView == null) {
                    convertView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.main_nav_button, null);
                    holder = new IconLabelHolder(this);
                    holder.icon = ((ImageView) convertView.findViewById(R.id.iv_nav_icon));
                    if (this.baseHeight < this.targetHeight) {
                        ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
                        // Pixel height is the target in dp times density, rounded up, plus one: a
                        // target of 80 at density 1.5 gives ceil(120) + 1 = 121.
                        layoutParams.height = ((int) Math.ceil(this.targetHeight * this.density) + 1);
                        holder.icon.setLayoutParams(layoutParams);
                    }
                    holder.label = ((TextView) convertView.findViewById(R.id.tv_nav_label));
                    // The typeface is loaded from assets again for each newly created cell.
                    Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Thin.ttf");
                    holder.label.setTypeface(typeface);
                    convertView.setTag(holder);
                } else {
                    holder = (IconLabelHolder) convertView.getTag();
                }
                if (holder.icon != null) {
                    // List entries must be Integer resource ids; the cast fails for any other
                    // type.
                    holder.icon.setBackgroundResource(((Integer) this.icons.get(position)).intValue());
                    String text;
                    if (((MainActivity) this.context).mVenueCounts != null) {
                        // Each of the four positions reads its own fixed key from the counts map;
                        // any other position shows the ellipsis.
                        switch (position) {
                            case 0:
                                text = (String) ((MainActivity) this.context).mVenueCounts.get("1");
                                break;
                            case 1:
                                text = (String) ((MainActivity) this.context).mVenueCounts.get("32");
                                break;
                            case 2:
                                text = (String) ((MainActivity) this.context).mVenueCounts.get("512");
                                break;
                            case 3:
                                text = (String) ((MainActivity) this.context).mVenueCounts.get("256");
                                break;
                            default:
                                text = "...";
                                break;
                        }
                    } else {
                        text = "...";
                    }
                    // text can be null here only when the map exists, so size() is never called on
                    // a null map; a missing key shows 0 once the map has any entries, and the
                    // ellipsis while it is still empty.
                    if (text == null) {
                        if (((MainActivity) this.context).mVenueCounts.size() > 0) {
                            text = "0";
                        } else {
                            text = "...";
                        }
                    }
                    holder.label.setText(text);
                }
            }
        } else {
            convertView = null;
        }
        return convertView;
    }
}
