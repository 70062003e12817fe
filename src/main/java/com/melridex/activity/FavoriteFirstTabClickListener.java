/*
 * On click, moves MyFavoriteActivity's ViewPager to page 0. The second and third tab listeners do
 * the same for pages 1 and 2.
 */
package com.melridex.activity;

import android.view.View;

final class FavoriteFirstTabClickListener
  implements View.OnClickListener
{
  final MyFavoriteActivity activity;

  FavoriteFirstTabClickListener(MyFavoriteActivity paramMyFavoriteActivity)
  {
    this.activity = paramMyFavoriteActivity;
  }

  @Override
  public final void onClick(View v)
  {
    this.activity.viewPager.setCurrentItem(0);
  }
}
