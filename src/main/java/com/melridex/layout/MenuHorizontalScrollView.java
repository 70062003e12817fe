package com.melridex.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melridex.layout2.OffsetCalculator;

/**
 * Slide-out side menu. The menu list lies underneath; this view holds a transparent spacer and
 * the page side by side. Scrolled to the spacer's width the page fills the screen (menu closed);
 * scrolled to 0 the page moves right and the menu shows through the spacer (menu open). It
 * takes no touches itself, so they reach the menu through the spacer.
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {
	/** Whether a side menu is open. */
	public static boolean opened = false;
	/** The view that scrolls: this one. */
	HorizontalScrollView scrollView;
	/** The menu list underneath. */
	View listView;
	/** Scroll position that closes the menu: the spacer's width. */
	int scrollOffset;
	/** Height given to the views, taken at the first layout. */
	int scrollStart;

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scrollView = this;
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * Puts views (the spacer first) side by side in this view; MenuLayoutListener sizes them
	 * with calc once the screen is laid out and then shows them with the menu closed.
	 */
	public final void setMenuViews(View[] views, OffsetCalculator calc, ListView menuList) {
		this.listView = menuList;
		ViewGroup container;
		if (getChildCount() > 0) {
			container = (ViewGroup) getChildAt(0);
		} else {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			addView(row);
			container = row;
		}
		setVisibility(View.INVISIBLE);
		menuList.setVisibility(View.INVISIBLE);
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(View.INVISIBLE);
			container.addView(views[i]);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(
				new MenuLayoutListener(this, container, views, calc));
	}

	/**
	 * Opens the menu when it is closed, closes it when it is open.
	 */
	public final void toggle() {
		if (opened) {
			smoothScrollTo(scrollOffset, 0);
		} else {
			smoothScrollTo(0, 0);
		}
		opened = !opened;
	}

	/**
	 * Back and Menu keys: the same as toggle.
	 */
	public final void restoreScroll() {
		toggle();
	}

	/**
	 * Closes the menu at once, without animation (a child page closing back to this one).
	 */
	public final void applyOffset() {
		scrollTo(scrollOffset, 0);
		opened = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
