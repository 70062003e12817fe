package com.melridex.activity;

import android.view.View;

final class FavoriteSecondTabClickListener
  implements View.OnClickListener
{
  final MyFavoriteActivity activity;

  FavoriteSecondTabClickListener(MyFavoriteActivity paramMyFavoriteActivity)
  {
    this.activity = paramMyFavoriteActivity;
  }

  @Override
  public final void onClick(View v)
  {
    // The second tab maps to page 1. Tab indices must stay in step with pageViews order.
    this.activity.viewPager.setCurrentItem(1);
  }
}
