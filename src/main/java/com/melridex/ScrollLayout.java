/*
 * A horizontal pager ViewGroup that lays its children side by side, each at its measured width.
 * Touch moves drag the content directly. On release, a fling or the nearest half-page chooses a
 * target page, and scrollToPage starts a Scroller animation that computeScroll plays frame by
 * frame. currentPage is shared by the touch handling and onMeasure, which re-aligns the scroll to
 * that page. The listener hears each page change.
 */
package com.melridex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {

	private int initialPage = 0;
	private VelocityTracker velocityTracker;
	private float lastX;
	private int currentPage;
	private Scroller scroller;
	private PageChangeListener pageListener;

	public ScrollLayout(final Context context) {
		super(context);
		initScroller(context);
	}

	public ScrollLayout(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		initScroller(context);
	}

	public ScrollLayout(final Context context, final AttributeSet attributeSet,
			final int defStyle) {
		super(context, attributeSet, defStyle);
		initScroller(context);
	}

	private void initScroller(final Context context) {
		// initialPage is 0, so the layout starts on the first child.
		currentPage = initialPage;
		scroller = new Scroller(context);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset stays true while the animation runs. Each frame scrolls and requests
		// a redraw, which calls computeScroll again until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public final void setPageListener(PageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	protected void onLayout(final boolean changed, int l, int t, int r, int b) {
		// Children are placed only when the bounds change, at a running left edge. GONE children
		// take no space.
		if (changed) {
			int startLeft = 0;
			for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
				final View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(startLeft, 0,
							startLeft + childWidth, childView.getMeasuredHeight());
					startLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0, count = getChildCount(); i < count; i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the current page aligned after a size change. For example, page 2 at width 480
		// gives scrollX 960.
		scrollTo(currentPage * width, 0);

	}

	private void scrollToPage(int whichPage) {
		// Clamps to the valid range. With 4 children, 5 becomes 3 and -1 becomes 0. If the view is
		// already at that offset, currentPage is not updated and the listener is not called.
		whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
		if (getScrollX() != (getWidth() * whichPage)) {
			final int delta = getWidth() * whichPage - getScrollX();
			// The duration is 2 ms per pixel, so a 480-pixel move takes 960 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			currentPage = whichPage;
			invalidate();
			if (pageListener != null)
				pageListener.onPageSelected(currentPage);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				// The tracker is created only on a down event when none exists. Aborting a running
				// animation lets the finger take over mid-scroll.
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// offsetX is positive when the finger moves left, which scrolls toward the next page.
			final int offsetX = (int) (lastX - x);
			// Ignores drags past the first page's left edge or the last page's offset. lastX is
			// not updated in that case.
			if ((getScrollX() <= 0 && offsetX < 0)
					|| (getScrollX() >= (getChildCount() - 1) * getWidth() && offsetX > 0))
				break;
			if (velocityTracker != null)
				velocityTracker.addMovement(event);
			lastX = x;
			scrollBy(offsetX, 0);
			break;
		case MotionEvent.ACTION_UP:
			int velocityX = 0;
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
				// With unit 1000, the velocity is in pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
			}
			// Past 600 px/s, a rightward fling goes back a page and a leftward one goes forward.
			// Otherwise the nearest page wins: scrollX 700 at width 480 gives (700+240)/480 = 1.
			if ((velocityX > 600) && (currentPage > 0))
				scrollToPage(currentPage - 1);
			else if ((velocityX < -600)
					&& (currentPage < (getChildCount() - 1)))
				scrollToPage(currentPage + 1);
			else
				scrollToPage((getScrollX() + getWidth() / 2) / getWidth());
			if (velocityTracker != null) {
				// Recycled and cleared so the next down event obtains a fresh tracker.
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		// Every event is consumed.
		return true;
	}
}
