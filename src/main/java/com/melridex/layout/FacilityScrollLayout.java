/*
 * A horizontal pager: children are measured with the container's own specs, laid out side by side,
 * and one page at a time is shown by scrolling. Touch moves scroll directly; on release the page
 * is chosen from the fling velocity or the nearest page, and a Scroller animates there through
 * computeScroll. When createIndicatorBitmaps has run, changing page also swaps dot images in the
 * Activity's facilities_flow_indicator layout, so the context must then be that Activity with one
 * indicator child per page.
 */
package com.melridex.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.melridex.R;

public class FacilityScrollLayout extends ViewGroup {
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int currentPage;

	private float downX;
	private float downY;

	private int defaultPage = 0;

	private int touchSlop;
	/**
	 * 1 while a horizontal drag is in progress, otherwise 0.
	 */
	private int isDragging = 0;

	Bitmap activeBitmap = null;
	Bitmap inactiveBitmap = null;
	Canvas activeCanvas = null;
	Canvas inactiveCanvas = null;

	private Context context;

	public FacilityScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// The context is stored only on this constructor path, and scrollToPage casts it to an
		// Activity.
		this.context = context;
		setBackgroundColor(Color.argb(0, 0, 0, 0));
	}

	public FacilityScrollLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentPage = defaultPage;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private void scrollToPage(int page) {
		// Clamps the page to the range 0 to childCount-1, and to 0 when there are no children.
		int newX = Math.max(0, Math.min(page, getChildCount() - 1));
		if (getScrollX() != (getWidth() * newX)) {
			int delta = (getWidth() * newX) - getScrollX();
			// The animation lasts two milliseconds per pixel, for example 960 ms for a 480 pixel
			// page.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			final int deltaPage = currentPage - newX;
			currentPage = newX;
			if (activeBitmap != null && inactiveBitmap != null) {
				// update the page indicator dots
				Activity activity = (Activity) context;
				LinearLayout layout = (LinearLayout) activity
						.findViewById(R.id.facilities_flow_indicator);
				ImageView currentImage = (ImageView) layout
						.getChildAt(deltaPage + currentPage);
				currentImage.setImageBitmap(activeBitmap);
				currentImage = (ImageView) layout.getChildAt(currentPage);
				currentImage.setImageBitmap(inactiveBitmap);
			}
			invalidate();
		}
	}

	public final void createIndicatorBitmaps(final float density) {

		Paint inactivePaint = new Paint();

		inactivePaint.setColor(Color.rgb(49, 193, 203));
		inactivePaint.setAntiAlias(true);

		Paint activePaint = new Paint();
		activePaint.setColor(Color.rgb(76, 111, 120));
		activePaint.setAntiAlias(true);

		// Square dot of 6 density-independent pixels, for example 12 by 12 pixels with radius 6 at
		// density 2.
		float size = 6.0f * density;

		activeBitmap = Bitmap.createBitmap((int) size, (int) size,
				Bitmap.Config.ARGB_8888);
		activeCanvas = new Canvas(activeBitmap);

		inactiveBitmap = Bitmap.createBitmap((int) size, (int) size,
				Bitmap.Config.ARGB_8888);
		inactiveCanvas = new Canvas(inactiveBitmap);

		float radius = size / 2;

		activeCanvas.drawCircle(radius, radius, radius, activePaint);
		inactiveCanvas.drawCircle(radius, radius, radius, inactivePaint);
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each frame moves to the Scroller's current offset and asks for
		// another frame until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (activeBitmap != null) {
			activeBitmap.recycle();
			// Nulling the bitmaps makes scrollToPage skip indicator updates after detach.
			activeBitmap = null;
		}
		if (inactiveBitmap != null) {
			inactiveBitmap.recycle();
			inactiveBitmap = null;
		}

		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		// Once a drag is under way, further moves go straight to onTouchEvent.
		if ((action == MotionEvent.ACTION_MOVE) && (isDragging == 1)) {
			return true;
		}

		final float x = event.getX();
		final float y = event.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				// A touch during an unfinished page animation is treated as dragging at once.
				isDragging = scroller.isFinished() ? 0 : 1;
				break;
			case MotionEvent.ACTION_MOVE:
				final int xDiff = (int) Math.abs(downX - x);
				// Only horizontal travel beyond the system touch slop starts a drag, so vertical
				// moves and taps still reach the children.
				if (xDiff > touchSlop) {
					isDragging = 1;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isDragging = 0;
				break;
		}
		return isDragging == 1;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed && getChildCount() > 0) {
			final int childCount = getChildCount();

			int childHeight = getChildAt(0).getMeasuredHeight();

			// The container's height becomes the first child's measured height.
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, childHeight));

			int childLeft = 0;
			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				// Children whose visibility is 8 (GONE) take no horizontal space.
				if (childView.getVisibility() != 8) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth,
							childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Re-applies the current page's offset, so a new width keeps that page in view.
		scrollTo(currentPage * width, 0);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				downX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// downX is refreshed on every move, so each scrollBy applies only the step since
				// the last event, in the direction opposite to the finger.
				int deltaX = (int) (downX - x);
				downX = x;
				scrollBy(deltaX, 0);
				break;
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Units of 1000 give pixels per second; a fling faster than 600 toward either side
				// moves one page.
				velocityTracker.computeCurrentVelocity(1000);
				int xVelocity = (int) velocityTracker.getXVelocity();
				if (xVelocity > 600 && currentPage > 0) {
					scrollToPage(currentPage - 1);
				} else if (xVelocity < -600
						&& currentPage < getChildCount() - 1) {
					scrollToPage(currentPage + 1);
				} else {
					final int width = getWidth();
					// Otherwise the nearest page is chosen, for example width 480 and scrollX 700
					// give (700 + 240) / 480 = page 1.
					scrollToPage((getScrollX() + (width / 2)) / width);
				}
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				isDragging = 0;
				break;
			case MotionEvent.ACTION_CANCEL:
				scrollToPage((getScrollX() + (getWidth() / 2)) / getWidth());
				isDragging = 0;
				break;
		}
		return true;
	}

}
