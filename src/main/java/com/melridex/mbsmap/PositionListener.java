/*
 * Receives x, y positions, with or without an accuracy value.
 */
package com.melridex.mbsmap;

public interface PositionListener
{
    public void onPositionWithAccuracy(float x, float y, float accuracy);

    public void onPosition(float x, float y);
}
