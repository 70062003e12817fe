/*
 * Adapter for one page of a paged store list. The constructor copies up to 15 MapFileInfo entries
 * starting at index page times 15. Each row shows the entry's id as text, plus an icon for that id
 * drawn by StoreListActivity.drawFacilityBitmap. The icon is 40 dp square, scaled by screen
 * density, and drawn with one shared anti-aliased fill paint in a fixed color.
 */
package com.melridex.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.R;
import com.melridex.activity.share.StoreListActivity;
import com.melridex.mbsmap.MapFileInfo;

import java.util.ArrayList;
import java.util.List;

public final class PageAdapter extends BaseAdapter {
    private Context context;
    private final float defaultScale;
    private float density;
    private final int itemSize;
    private List items;
    int pageNumber;
    private Paint paint;

    public PageAdapter(Context context, List list, int page) {
        this.itemSize = 40;
        this.defaultScale = 1.0F;
        this.paint = null;
        this.pageNumber = 0;
        this.density = 0.0F;
        this.context = context;
        this.items = new ArrayList();
        // Page 2 covers list indices 30 to 44; a short last page stops at the list end, and a page
        // past the end leaves the adapter empty.
        page *= 15;
        int end = 15 + page;
        while ((page < list.size()) && (page < end)) {
            this.items.add((MapFileInfo) list.get(page));
            page++;
        }
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.parseColor("#3497aa"));
        // Density is read last and feeds both the icon scale and its pixel size in getView.
        this.density = this.context.getResources().getDisplayMetrics().density;
    }

    public final float getDensity() {
        return this.density;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.store_list_item, null);
            holder = new ViewHolder(this);
            holder.icon = ((ImageView) convertView.findViewById(R.id.iv_icon));
            holder.label = ((TextView) convertView.findViewById(R.id.tv_label));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String id = ((MapFileInfo) this.items.get(position)).id;
        // Cleared first so a recycled row does not keep the previous row's icon when this id is
        // null or empty.
        holder.icon.setImageDrawable(null);
        if ((id != null) && (!"".equals(id))) {
            // At density 2 the icon is 80 by 80 pixels and is drawn at scale 2.0.
            Bitmap bitmap = StoreListActivity.drawFacilityBitmap(id, 1.0F * this.density, (int) (this.density * 40.0F), (int) (this.density * 40.0F), this.paint);
            // On a null bitmap the row shows no icon.
            if (bitmap != null) {
                holder.icon.setImageBitmap(bitmap);
            }
        }
        holder.label.setText(id);
        // Every row gets a fully transparent background.
        convertView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        return convertView;
    }
}
