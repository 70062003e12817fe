/*
 * Dialog button handler that starts SwitchCityActivity for a result, marking the request as coming
 * from the mall list. It then dismisses any progress dialog with a success message.
 */
package com.melridex.activity.share;

import android.content.DialogInterface;
import android.content.Intent;

import com.melridex.activity.SwitchCityActivity;

final class SwitchCityDialogListener implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface arg0, int arg1)
    {
        Intent intent = new Intent();
        intent.setClass(activity, SwitchCityActivity.class);
        intent.putExtra("fromWhichActivity", "MallList");
        // The chosen city comes back later through the activity's onActivityResult with request
        // code 1.
        activity.startActivityForResult(intent, 1);
        if(activity.progressDialog != null)
            activity.progressDialog.dismissDialogOnSuccess("获取数据成功！");
    }

    SwitchCityDialogListener ( MallListActivity mallListActivity)
    {
        super();
        activity = mallListActivity;
    }

    final MallListActivity activity;
}
