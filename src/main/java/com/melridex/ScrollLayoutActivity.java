/*
 * Shows paged intro screens with a row of indicator images, one per ScrollLayout child.
 * ScrollLayout calls onPageSelected, which moves the disabled state marking the current page. The
 * button's clicks go to SkipClickListener. indicatorLayout must hold at least as many ImageView
 * children as scrollLayout has pages.
 */
package com.melridex;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melridex.mbsmap.MBSActivity;
import com.melridex.publicf.AppUtils;

public class ScrollLayoutActivity extends MBSActivity implements PageChangeListener {
	ScrollLayout scrollLayout;
	ImageView[] indicators;

	private LinearLayout indicatorLayout;
	private View.OnClickListener buttonClickListener = new SkipClickListener(this);
	private Button button;

	private int currentPage;
	private int pageCount;

	@Override
	public final void onPageSelected(int pageIndex) {
		// Page index 3 hides the indicator row and any other index shows it. This runs before the
		// range check.
		if (pageIndex == 3) {
			indicatorLayout.setVisibility(View.GONE);
		} else {
			indicatorLayout.setVisibility(View.VISIBLE);
		}
		// Out-of-range indices and the page already shown leave the indicators unchanged.
		if (pageIndex < 0 || pageIndex > (pageCount - 1)
				|| currentPage == pageIndex)
			return;
		// A disabled indicator marks the current page.
		indicators[currentPage].setEnabled(true);
		indicators[pageIndex].setEnabled(false);
		currentPage = pageIndex;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_s_l);

		scrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
		button = (Button) findViewById(R.id.mainbutton);
		button.setOnTouchListener(AppUtils.touchListener);
		button.setOnClickListener(buttonClickListener);

		// With no pages, indicators is empty and the access at index 0 below throws.
		pageCount = scrollLayout.getChildCount();
		indicators = new ImageView[pageCount];
		for (int i = 0; i < pageCount; i++) {
			indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setTag(i);
		}
		currentPage = 0;
		indicators[currentPage].setEnabled(false);

		scrollLayout.setPageListener(this);
	}

	@Override
	protected void onDestroy() {
		// Recycles the last indicator's bitmap and calls removeView for it. SkipClickListener
		// handles the other indicators.
		ImageView last = indicators[indicators.length - 1];
		if (last != null) {
			final Drawable drawable = last.getDrawable();
			if (drawable instanceof BitmapDrawable)
				((BitmapDrawable) drawable).getBitmap().recycle();
			scrollLayout.removeView(last);
		}
		super.onDestroy();
	}

	
}
