/*
 * Pages through MyFavoriteActivity's pre-built pageViews list. Each view is added to the pager
 * when it is instantiated and removed when it is destroyed. The view itself serves as the page
 * key, which is why isViewFromObject compares by identity. No state is saved or restored.
 */
package com.melridex.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class FavoritePagerAdapter extends PagerAdapter
{
  final MyFavoriteActivity activity;

  private FavoritePagerAdapter(MyFavoriteActivity paramMyFavoriteActivity)
  {
    this.activity = paramMyFavoriteActivity;
  }

  FavoritePagerAdapter(MyFavoriteActivity paramMyFavoriteActivity, byte paramByte)
  {
    this(paramMyFavoriteActivity);
  }

  @Override
  public final void destroyItem(View arg0, int arg1, Object arg2)
  {
    ((ViewPager)arg0).removeView((View)this.activity.pageViews.get(arg1));
  }

  @Override
  public final void finishUpdate(View arg0)
  {
  }

  @Override
  public final int getCount()
  {
    return this.activity.pageViews.size();
  }

  @Override
  public final int getItemPosition(Object object)
  {
    // Keeps the default position result, which tells the pager that existing pages are unchanged,
    // so notifyDataSetChanged neither removes nor moves them.
    return super.getItemPosition(object);
  }

  @Override
  public final Object instantiateItem(View arg0, int arg1)
  {
    ((ViewPager)arg0).addView((View)this.activity.pageViews.get(arg1));
    // Returns the same object that was added, so isViewFromObject can match it to its view.
    return this.activity.pageViews.get(arg1);
  }

  @Override
  public final boolean isViewFromObject(View arg0, Object object)
  {
    return arg0 == object;
  }

  @Override
  public final void restoreState(Parcelable arg0, ClassLoader arg1)
  {
  }

  @Override
  public final Parcelable saveState()
  {
    return null;
  }

  @Override
  public final void startUpdate(View arg0)
  {
  }
}
