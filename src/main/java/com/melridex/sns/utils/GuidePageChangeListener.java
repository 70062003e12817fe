/*
 * Each time a page is selected, marks that page's dot as light and every other dot as blurry; the
 * scroll callbacks do nothing.
 */
package com.melridex.sns.utils;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.ImageView;

import com.melridex.mbsmap.R;

public class GuidePageChangeListener implements OnPageChangeListener{
	
	private ImageView[] dots;

	public GuidePageChangeListener(ImageView[] dots) {
		this.dots = dots;
	}

	public void onPageScrollStateChanged(int state) {
		
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	public void onPageSelected(int position) {
		// position must be below dots.length, since dots[position] is set on every pass.
		for (int i = 0; i < dots.length; i++) {
			dots[position].setBackgroundResource(R.drawable.icon_dot_light);
			if (position != i) {
				dots[i].setBackgroundResource(R.drawable.icon_dot_blurry);
			}
		}
	}

}
