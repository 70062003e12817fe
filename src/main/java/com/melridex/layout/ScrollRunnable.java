/*
 * Posted by MenuLayoutListener after the menu's views are re-added. It scrolls the horizontal view
 * by the first view's offset, reveals the scroll and list views, and marks the menu closed.
 */
package com.melridex.layout;

import android.view.View;

final class ScrollRunnable implements Runnable {

	final MenuLayoutListener listener;

	ScrollRunnable(MenuLayoutListener menuListener) {
		listener = menuListener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {		
		
		listener.scrollView.scrollView.scrollBy(
		listener.scrollView.scrollOffset, 0);
		listener.scrollView.scrollView.setVisibility(View.VISIBLE);
		listener.scrollView.listView.setVisibility(View.VISIBLE);
		MenuHorizontalScrollView.opened = false;
		
	}
}
