/*
 * Serves a fixed list of views as ViewPager pages, with each page keyed by the view itself.
 * instantiateItem adds the view at a position and returns it, isViewFromObject matches by
 * identity, and destroyItem removes the same entry.
 */
package com.melridex.sns.utils;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class GuidePageAdapter extends PagerAdapter {
	
	/**
	 * Items must be Views; the no-argument constructor leaves this list empty, so the pager shows
	 * no pages.
	 */
	private ArrayList views = new ArrayList();

	public GuidePageAdapter() {
	}

	public GuidePageAdapter(ArrayList views) {
		this.views = views;
	}
	
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	public void finishUpdate(View container) {
		
	}
	
	public int getCount() {
		return views.size();
	}

	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position));
		return views.get(position);
	}

	public boolean isViewFromObject(View container, Object object) {
		return container == object;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View container) {
		
	}

}
