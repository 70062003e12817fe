/*
 * Broadcast receiver that re-sorts the mall list by distance and refreshes the list view whenever
 * a broadcast arrives.
 */
package com.melridex.activity.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DataChangeReceiver extends BroadcastReceiver
{

    public final void onReceive(Context context, Intent intent)
    {
		// Until the adapter exists there is no list to refresh, so the broadcast is ignored.
		if(activity.adapter != null)
	        {
			activity.sortByDistance();
			activity.adapter.notifyDataSetChanged();
     
	        }  
     
    }

    DataChangeReceiver(MallListActivity mallListActivity)
    {
        super();
        activity = mallListActivity;
    }

    final MallListActivity activity;
}
