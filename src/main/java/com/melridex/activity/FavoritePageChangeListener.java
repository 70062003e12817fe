/*
 * Keeps MyFavoriteActivity's tab buttons in step with its ViewPager. When a page is selected, the
 * tab at that index gets the favorite_button_btn drawable and every other tab gets a white
 * background.
 */
package com.melridex.activity;

import android.support.v4.view.ViewPager;
import com.melridex.R;

final class FavoritePageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final MyFavoriteActivity activity;

  FavoritePageChangeListener(MyFavoriteActivity paramMyFavoriteActivity)
  {
    this.activity = paramMyFavoriteActivity;
  }

  @Override
  public final void onPageScrollStateChanged(int position)
  {
    this.activity.viewPager.getCurrentItem();
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public final void onPageSelected(int position)
  {
    // Every button is reset on each selection, so the previously selected page never needs to be
    // remembered.
    for (int i = 0; i < this.activity.tabButtons.length; i++)
    {
      if (position != i)
      {
        this.activity.tabButtons[i].setBackgroundResource(R.color.white);
        continue;
      }
      this.activity.tabButtons[position].setBackgroundResource(R.drawable.favorite_button_btn);
    }
  }
}
