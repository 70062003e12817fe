/*
 * Item click handler for the mall-type list. It opens MallListActivity for a result with request
 * code 3.
 */
package com.melridex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melridex.activity.share.MallListActivity;

final class MallTypeItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MallTypeItemClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent = new Intent();
        // Positions 1 to 4 map to MallType values 1, 32, 512 and 256. For example, position 3
        // sends 512. Position 0 and any other position send no MallType extra.
        switch (i) {
        case 1: // '\001'
            intent.putExtra("MallType", 1);
            break;

        case 2: // '\002'
            intent.putExtra("MallType", 32);
            break;

        case 3: // '\003'
            intent.putExtra("MallType", 512);
            break;

        case 4: // '\004'
            intent.putExtra("MallType", 256);
            break;

        default:
            break;
        }
        intent.setClass(activity, MallListActivity.class);
        activity.startActivityForResult(intent, 3);
    }
}
