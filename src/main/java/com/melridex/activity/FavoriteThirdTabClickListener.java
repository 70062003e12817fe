package com.melridex.activity;

import android.view.View;

final class FavoriteThirdTabClickListener
  implements View.OnClickListener
{
  final MyFavoriteActivity activity;

  FavoriteThirdTabClickListener(MyFavoriteActivity paramMyFavoriteActivity)
  {
    this.activity = paramMyFavoriteActivity;
  }

  @Override
  public final void onClick(View v)
  {
    // The third tab maps to page 2. Tab indices must stay in step with pageViews order.
    this.activity.viewPager.setCurrentItem(2);
  }
}
