/*
 * Dialog button handler that cancels the dialog and then finishes the owning mall list activity,
 * so choosing it leaves the screen entirely.
 */
package com.melridex.activity.share;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
        activity.finish();
    }

    CancelDialogListener(MallListActivity mallListActivity)
    {
        super();
        activity = mallListActivity;
    }

    final MallListActivity activity;
}
