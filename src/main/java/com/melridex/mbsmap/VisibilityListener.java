/*
 * Callback told of visibility changes that also reports an integer level.
 */
package com.melridex.mbsmap;

public abstract interface VisibilityListener
{
    public abstract void onVisibilityChanged(boolean visible);

    public abstract int getLevel();
}
