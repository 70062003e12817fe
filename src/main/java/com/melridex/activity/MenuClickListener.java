/*
 * On click, calls toggle on MenuAdapterActivity's scrollView. The clicked view itself is not used.
 */
package com.melridex.activity;

import android.view.View;

final class MenuClickListener
  implements View.OnClickListener
{
  final MenuAdapterActivity activity;

  MenuClickListener(MenuAdapterActivity paramMenuAdapterActivity)
  {
    this.activity = paramMenuAdapterActivity;
  }

  @Override
  public final void onClick(View v)
  {
    this.activity.scrollView.toggle();
  }
}
