/*
 * Opens IndoorMapActivity for the tapped venue in the mall list. It passes the venue's id, name,
 * coordinates, logo and type as string extras in a Bundle.
 */
package com.melridex.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melridex.activity.IndoorMapActivity;
import com.melridex.mbsmap.MBSMallItemInfo;

final class ItemClickListener implements AdapterView.OnItemClickListener
{

    ItemClickListener(MallListActivity mallListActivity)
    {
        super();
        activity = mallListActivity;
    }

    public final void onItemClick(AdapterView view, View view1, int i, long l)
    {
        int j = i;
        // Focus leaves the search box even when the position turns out to be invalid.
        activity.searchEdit.clearFocus();
        // The size check covers a position past the end of mallItems. This includes position 0 on
        // an empty list when SearchKeyListener calls this method directly.
        if(activity.mallItems != null && activity.mallItems.size() > i)
        {
            MBSMallItemInfo mallItem = (MBSMallItemInfo)activity.mallItems.get(j);
            // Items without an id are ignored, so tapping them does nothing.
            if(mallItem!= null && mallItem.id != null)
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", mallItem.id);
                bundle.putString("nm", mallItem.name);
                bundle.putString("lat", mallItem.lat);
                bundle.putString("lng", mallItem.lng);
                bundle.putString("logo", mallItem.logo);
                bundle.putString("malltype", mallItem.type);
                // The store and floor extras are sent only as a pair. If either is missing,
                // neither is added.
                if(mallItem.extra != null && mallItem.floor != null)
                {
                    bundle.putString("StoreId", mallItem.extra);
                    bundle.putString("FloorNum", mallItem.floor);
                }
                intent.setClass(activity, IndoorMapActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        }
    }

    final MallListActivity activity;
}
