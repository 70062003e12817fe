/*
 * Pairs a name with an icon. toString returns the name, so list adapters that show only text
 * display it.
 */
package com.melridex.activity;

import android.graphics.drawable.Drawable;

final class NamedDrawable
{
  public final Drawable icon;
  public final String name;

  public NamedDrawable(String paramString, Drawable paramDrawable)
  {
    this.name = paramString;
    this.icon = paramDrawable;
  }

  @Override
  public final String toString()
  {
    return this.name;
  }
}
