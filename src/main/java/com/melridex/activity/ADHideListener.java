/*
 * Hides the owning ADShowActivity's loading bar (visibility 8, View.GONE) when a load ends,
 * whether or not it succeeded.
 */
package com.melridex.activity;

import com.melridex.mbsmap.LoadListener;

final class ADHideListener
implements LoadListener
{
    ADHideListener(ADShowActivity paramADShowActivity)
    {
        activity = paramADShowActivity;
    }

    final ADShowActivity activity;

    @Override
    public final void onLoadFinished(boolean result)
    {
        this.activity.loadingBar.setVisibility(8);
    }
}
