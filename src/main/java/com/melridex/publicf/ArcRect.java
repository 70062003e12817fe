/*
 * A RectF subclass that adds no members, so it acts as a plain RectF.
 */
package com.melridex.publicf;

import android.graphics.RectF;

public class ArcRect extends RectF {
}
