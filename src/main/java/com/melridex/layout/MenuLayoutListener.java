package com.melridex.layout;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.melridex.layout2.OffsetCalculator;

/**
 * 布局完成后重新排布菜单中的子视图
 */
public final class MenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	/**所属的滚动菜单
	 */
	final MenuHorizontalScrollView scrollView;
	/**容器
	 */
	private ViewGroup container;
	/**显示的视图集合
	 */
	private View[] views;
	/**绘制对象
	 */
	private OffsetCalculator measurer;

	/**
	 * @param scrollView
	 *            the menu to manage layout for
	 * @param container
	 *            the container view for the menu items
	 * @param views
	 *            the views to manage
	 * @param measurer
	 *            the measurer to use for determining view placement
	 */
	public MenuLayoutListener(MenuHorizontalScrollView scrollView,
			ViewGroup container, View[] views, OffsetCalculator measurer) {
		this.scrollView = scrollView;
		this.container = container;
		this.views = views;
		this.measurer = measurer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onGlobalLayout() {
		// Removed first so this pass runs only once; re-adding the views below triggers another
		// layout, which would call it again.
		this.scrollView.scrollView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);

		// Ensure Measurer has all widget values
		this.measurer.update();

		// Remove those views because we are going to re-add them in order
		this.container.removeViewsInLayout(0, this.views.length);

		// Get the layout offsets and re-add all of the views
		int[] offset = new int[2];
		this.scrollView.scrollOffset = 0;
		int recyclerWidth = this.scrollView.scrollView.getMeasuredWidth();
		// Zero means not set yet; the measured height is taken once and kept for later passes.
		if (this.scrollView.scrollStart == 0) {
			this.scrollView.scrollStart = this.scrollView.scrollView
					.getMeasuredHeight();
		}
		for (int i = 0; i < this.views.length; i++) {
			this.measurer.computeOffset(i, recyclerWidth,
					this.scrollView.scrollStart, offset);
			this.views[i].setVisibility(View.VISIBLE);
			this.container.addView(this.views[i], offset[0], offset[1]);

			// Only the first view's x offset feeds the scroll, so the posted scroll lands on the
			// first view's position.
			if (i == 0) {
				this.scrollView.scrollOffset += offset[0];
			}
		}

		// Posted instead of run now, so the scroll happens after the views added above are laid
		// out.
		new Handler().post(new ScrollRunnable(this));
	}
}
