/*
 * Horizontal pager that shows adapter items one screen width each, keeping only a small window of
 * child views around the selected position and reusing views as pages change. Children sit side by
 * side and the content scrolls by whole widths through a Scroller. Dragging moves the content; on
 * release, a fling faster than 1000 px/s moves one page, otherwise the view snaps to the nearest
 * page. When an animated scroll ends, computeScroll shifts the window by one item and jumps back
 * to the current child without animation. A handler posts delayed auto-slide messages; a touch
 * removes the pending one and a release posts a new one. The context must be a MainActivity, whose
 * mVenueList is stopped from intercepting touches during a drag.
 */
package com.melridex.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.melridex.R;
import com.melridex.activity.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class ViewFlow extends AdapterView<Adapter> {
    Adapter adapter;
    private Context context;
    /**
     * Child index the view is scrolled to, counted among the buffered children and not among
     * adapter positions.
     */
    int currentPage;
    /**
     * Index in views of the child that shows selectedPosition.
     */
    int currentViewIndex;
    private float lastTouchX;
    private int maxFlingVelocity;
    private int scrollOffset;
    private Scroller scroller;
    private int screenWidth;
    /**
     * Adapter position of the item on screen.
     */
    int selectedPosition;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    /**
     * Buffered children in left-to-right order, matching their order in this view group.
     */
    LinkedList<View> views;
    private LayoutMarker pageListener = null;
    private ViewFlowListener listener = null;
    private MainActivity activity = null;
    /**
     * Number of items kept on each side of the selection when resetViews builds the window; every
     * constructor overwrites this default.
     */
    int bufferSize = 2;
    /**
     * 0 while idle, 1 while dragging or when a touch lands on a scroll that is still running.
     */
    private int touchState = 0;
    /**
     * Child index an animated scroll is heading for, or -1 for none; computeScroll consumes it
     * once the scroller stops.
     */
    private int pendingPage = -1;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewFlowLayoutListener(this);
    private boolean firstLayout = true;
    /**
     * Starts at -1, so the first configuration change always registers the layout listener.
     */
    private int orientation = -1;
    private ViewFlowDataObserver dataObserver = null;
    /**
     * Milliseconds before each auto-slide message; useSlowSlideDelay raises it to 8000 for
     * messages posted after the call.
     */
    long slideDelay = 3000;
    private boolean autoSliding = false;
    Handler autoSlideHandler = null;

    public ViewFlow(Context context) {
        super(context);
        this.bufferSize = 3;
        init(context);
    }

    public ViewFlow(Context context, int size) {
        super(context);
        this.bufferSize = size;
        init(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.viewFlowAttrs);
        // Attribute index 0 of the viewFlowAttrs set gives the buffer size, with 3 as the default.
        this.bufferSize = a.getInt(0, 3);
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Throws ClassCastException unless the context is a MainActivity.
        this.activity = (MainActivity) this.context;
        // Read once here; onMeasure sizes the view and every child from it and ignores the
        // parent's measure specs.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.views = new LinkedList<>();
        this.scroller = new Scroller(getContext());
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        this.touchSlop = conf.getScaledTouchSlop();
        this.maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
    }

    /**
     * Gets the adapter's view for a position, passing reuse as the convert view, and inserts it at
     * the end of the children or at the start. A reused view was detached earlier, so it is
     * reattached; a new view is added in layout without requesting a new layout. Children without
     * layout params get match-parent width and wrap-content height.
     */
    final View obtainItemView(int position, boolean append, View reuse) {
        View v = this.adapter.getView(position, reuse, this);
        boolean recycled = reuse != null;
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(-1, -2, 0);
        }
        if (recycled) {
            attachViewToParent(v, append ? -1 : 0, params);
        } else {
            addViewInLayout(v, append ? -1 : 0, params, true);
        }
        return v;
    }

    final void smoothScrollToPage(int page) {
        // No scroll starts while bufferSize is below 2.
        if (this.bufferSize >= 2) {
            this.scrollOffset = page - this.currentPage;
            // scrollOffset is recorded even when a running scroll keeps the new target from
            // starting.
            if (this.scroller.isFinished()) {
                this.pendingPage = Math.max(0, Math.min(page, getChildCount() - 1));
                int dx = (this.pendingPage * getWidth()) - getScrollX();
                // Duration is twice the distance in ms: moving 480 pixels takes 960 ms.
                this.scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
                invalidate();
            }
        }
    }

    /**
     * Jumps to a child index through a zero-length scroller step that computeScroll applies on the
     * next frame.
     */
    private void scrollToPage(int page, boolean animate) {
        this.currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        int dx = (this.currentPage * getWidth()) - this.scroller.getCurrX();
        this.scroller.startScroll(this.scroller.getCurrX(), this.scroller.getCurrY(), dx, 0, 0);
        // scrollTo does not fire onScrollChanged for an unchanged position, so it is called here
        // and the listener still receives the position.
        if (dx == 0) {
            onScrollChanged(this.scroller.getCurrX() + dx, this.scroller.getCurrY(), this.scroller.getCurrX() + dx, this.scroller.getCurrY());
        }
        if (animate) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    // Rebuilds the buffered child views around the selected position.
    void resetViews() {
        this.views.clear();
        removeAllViewsInLayout();
        // Covers selectedPosition minus bufferSize to plus bufferSize, clipped to the adapter:
        // selection 1 with buffer 3 over 10 items builds positions 0 to 4, and currentViewIndex
        // becomes 1.
        for (int i = Math.max(0, this.selectedPosition - this.bufferSize); i < Math.min(this.adapter.getCount(), this.selectedPosition + this.bufferSize + 1); i++) {
            this.views.addLast(obtainItemView(i, true, null));
            if (i == this.selectedPosition) {
                this.currentViewIndex = this.views.size() - 1;
            }
        }
        requestLayout();
    }

    /**
     * Creates a new handler and posts its first message (what 0) after slideDelay; a call while
     * already sliding does nothing.
     */
    public final void startAutoSlide() {
        if (!this.autoSliding) {
            this.autoSliding = true;
            this.autoSlideHandler = new AutoScrollHandler(this);
            Message msg = this.autoSlideHandler.obtainMessage(0);
            this.autoSlideHandler.sendMessageDelayed(msg, this.slideDelay);
        }
    }

    /**
     * Dropping the handler also stops onTouchEvent from posting further slide messages.
     */
    public final void stopAutoSlide() {
        if (this.autoSliding) {
            this.autoSliding = false;
            if (this.autoSlideHandler != null) {
                this.autoSlideHandler.removeMessages(0);
            }
            this.autoSlideHandler = null;
        }
    }

    public final void useSlowSlideDelay() {
        this.slideDelay = 8000L;
    }

    /**
     * Frees the bitmap of every buffered child and empties the view. Each child must contain an
     * AdImageView with id imgMapView, and the adapter must be an ImageAdapter. The adapter's
     * cached loading and placeholder bitmaps can be among those freed, so clearBitmaps makes it
     * build new ones.
     */
    public final void recycleViews() {
        for (int i = 0; i < this.views.size(); i++) {
            AdImageView imgView = (AdImageView) this.views.get(i).findViewById(R.id.imgMapView);
            Drawable draw = imgView.getDrawable();
            if (draw instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) draw).getBitmap();
                bmp.recycle();
            }
        }
        ((ImageAdapter) this.adapter).clearBitmaps();
        this.views.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    /**
     * onAttach is called at once, so the listener must not be null.
     */
    public final void setListener(ViewFlowListener listener) {
        this.listener = listener;
        listener.onAttach(this);
    }

    public final void setBufferSize(int size) {
        this.bufferSize = size;
    }

    public final int getBufferSize() {
        return this.bufferSize;
    }

    /**
     * Runs on each frame: while the scroller moves, the content follows it and another frame is
     * requested. Once the scroller stops with a pending target, currentPage is set to it, and if
     * the scroll changed pages the child window shifts one item in that direction.
     */
    @Override // android.view.View
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
        } else if (this.pendingPage != -1) {
            this.currentPage = Math.max(0, Math.min(this.pendingPage, getChildCount() - 1));
            this.pendingPage = -1;
            if (this.scrollOffset != 0) {
                View recycleView = null;
                // Moving right: once selectedPosition exceeds bufferSize, the leftmost child is
                // detached and reused for the next item on the right, which is added only if that
                // position exists. With bufferSize 1, going from position 1 to 2 reuses position
                // 0's view for position 3.
                if (this.scrollOffset > 0) {
                    this.selectedPosition++;
                    this.currentViewIndex++;
                    if (this.selectedPosition > this.bufferSize) {
                        recycleView = this.views.removeFirst();
                        detachViewFromParent(recycleView);
                        // Removing the first child shifts every index down by one.
                        this.currentViewIndex--;
                    }
                    int pos = this.selectedPosition + 1;
                    if (pos < this.adapter.getCount()) {
                        this.views.addLast(obtainItemView(pos, true, recycleView));
                    }
                } else {
                    // Moving left mirrors this: the rightmost child is reused once more than
                    // bufferSize items lie after the selection, and the previous item is prepended
                    // if it exists.
                    this.selectedPosition--;
                    this.currentViewIndex--;
                    if ((this.adapter.getCount() - 1) - this.selectedPosition > this.bufferSize) {
                        recycleView = this.views.removeLast();
                        detachViewFromParent(recycleView);
                    }
                    int pos2 = this.selectedPosition - 1;
                    if (pos2 >= 0) {
                        this.views.addFirst(obtainItemView(pos2, false, recycleView));
                        // Prepending shifts the current child one index to the right.
                        this.currentViewIndex++;
                    }
                }
                requestLayout();
                // After the children shift, this jumps to the current child's new index, so the
                // content under the finger does not visibly move.
                scrollToPage(this.currentViewIndex, true);
                if (this.listener != null) {
                    this.views.get(this.currentViewIndex);
                }
                if (this.pageListener != null) {
                    this.views.get(this.currentViewIndex);
                }
            }
        }
    }

    @Override // android.widget.AdapterView
    public Adapter getAdapter() {
        return this.adapter;
    }

    @Override // android.widget.AdapterView
    public View getSelectedView() {
        // Returns null when the window is empty, as after recycleViews.
        return this.currentViewIndex < this.views.size() ? this.views.get(this.currentViewIndex) : null;
    }

    @Override // android.widget.AdapterView
    public int getSelectedItemPosition() {
        return this.selectedPosition;
    }

    /**
     * When the orientation changes, the shared layout listener is registered to run after the next
     * global layout.
     */
    @Override // android.view.View
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation != this.orientation) {
            this.orientation = newConfig.orientation;
            getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    /**
     * Decides whether to take a gesture from the children. It claims the gesture on a move once
     * horizontal travel exceeds the touch slop, or on the first move after a down that landed on a
     * running scroll.
     */
    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean xMoved;
        // With fewer than two children there is nowhere to page, so touches pass through.
        if (getChildCount() < 2) {
            return false;
        }
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);
        int action = ev.getAction();
        float x = ev.getX();
        // Actions 0 to 3 are down, up, move and cancel.
        switch (action) {
            case 0:
                this.lastTouchX = x;
                this.touchState = this.scroller.isFinished() ? 0 : 1;
                break;
            case 1:
                if (this.touchState == 1) {
                    VelocityTracker tracker = this.velocityTracker;
                    tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    int velocityX = (int) tracker.getXVelocity();
                    if (velocityX > 1000 && this.currentPage > 0) {
                        smoothScrollToPage(this.currentPage - 1);
                    } else if (velocityX < -1000 && this.currentPage < getChildCount() - 1) {
                        smoothScrollToPage(this.currentPage + 1);
                    } else {
                        snapToNearestPage();
                    }
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                }
                this.touchState = 0;
                break;
            case 2:
                // lastTouchX is not updated on moves here, so travel is measured from the down
                // point.
                if (((int) Math.abs(x - this.lastTouchX)) > this.touchSlop) {
                    xMoved = true;
                } else {
                    xMoved = false;
                }
                if (xMoved) {
                    this.touchState = 1;
                }
                if (this.touchState == 1) {
                    return true;
                }
                break;
            case 3:
                this.touchState = 0;
                break;
        }
        return false;
    }

    /**
     * Handles dragging and paging, and pauses auto-slide while a finger is down: down removes the
     * pending slide message, and up or cancel posts a new one after slideDelay.
     */
    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent ev) {
        boolean xMoved;
        if (getChildCount() < 2) {
            return false;
        }
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);
        int action = ev.getAction();
        float x = ev.getX();
        switch (action) {
            case 0:
                this.lastTouchX = x;
                this.touchState = this.scroller.isFinished() ? 0 : 1;
                if (this.autoSlideHandler != null) {
                    this.autoSlideHandler.removeMessages(0);
                    break;
                }
                break;
            case 1:
                // Releasing lets the venue list intercept touches again; a horizontal drag had
                // turned that off.
                this.activity.mVenueList.requestDisallowInterceptTouchEvent(false);
                if (this.touchState == 1) {
                    VelocityTracker tracker = this.velocityTracker;
                    // A unit of 1000 gives pixels per second, capped at the system's maximum fling
                    // speed.
                    tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    int velocityX = (int) tracker.getXVelocity();
                    // A rightward swipe faster than 1000 px/s shows the previous child and a
                    // leftward one the next; slower releases snap to whichever child covers the
                    // middle of the view.
                    if (velocityX > 1000 && this.currentPage > 0) {
                        smoothScrollToPage(this.currentPage - 1);
                    } else if (velocityX < -1000 && this.currentPage < getChildCount() - 1) {
                        smoothScrollToPage(this.currentPage + 1);
                    } else {
                        snapToNearestPage();
                    }
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                }
                this.touchState = 0;
                if (this.autoSlideHandler != null) {
                    Message msg = this.autoSlideHandler.obtainMessage(0);
                    this.autoSlideHandler.sendMessageDelayed(msg, this.slideDelay);
                    break;
                }
                break;
            case 2:
                if (((int) Math.abs(x - this.lastTouchX)) > this.touchSlop) {
                    xMoved = true;
                } else {
                    xMoved = false;
                }
                if (xMoved) {
                    this.activity.mVenueList.requestDisallowInterceptTouchEvent(true);
                    this.touchState = 1;
                }
                if (this.touchState == 1) {
                    // deltaX is positive when the finger moves left, which scrolls the content
                    // right; lastTouchX follows each move, so the drag tracks the finger step by
                    // step.
                    int deltaX = (int) (this.lastTouchX - x);
                    this.lastTouchX = x;
                    int scrollX = getScrollX();
                    if (deltaX < 0) {
                        if (scrollX > 0) {
                            // Clamped so scrollX never goes below 0: at scrollX 30, a drag of -50
                            // scrolls only -30.
                            scrollBy(Math.max(-scrollX, deltaX), 0);
                            break;
                        }
                    } else if (deltaX > 0) {
                        // Room left before the last child's right edge meets the view's right
                        // edge: with three 480-wide children, scrollX 700 and width 480, that is
                        // 1440 - 700 - 480 = 260.
                        int availableToScroll = (getChildAt(getChildCount() - 1).getRight() - scrollX) - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), 0);
                            break;
                        }
                    }
                }
                break;
            case 3:
                // A cancelled gesture still settles on a page.
                snapToNearestPage();
                this.touchState = 0;
                if (this.autoSlideHandler != null) {
                    Message msg = this.autoSlideHandler.obtainMessage(0);
                    this.autoSlideHandler.sendMessageDelayed(msg, this.slideDelay);
                }
                break;
        }
        // Consumes every event once there are two or more children.
        return true;
    }

    /**
     * Moves the data observer from the old adapter to the new one; no child views are built here.
     */
    @Override // android.widget.AdapterView
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.dataObserver = new ViewFlowDataObserver(this);
            this.adapter.registerDataSetObserver(this.dataObserver);
        }
        if (this.adapter != null) {
            this.adapter.getCount();
        }
    }

    /**
     * Stops any scroll, clamps the position into the adapter and rebuilds the window as the
     * selected item plus at most one neighbour on each side, reusing detached children as convert
     * views. Children left over are then removed, and the view jumps to the selected child without
     * animation.
     */
    @Override // android.widget.AdapterView
    public void setSelection(int position) {
        this.pendingPage = -1;
        this.scroller.forceFinished(true);
        if (this.adapter != null) {
            // With 5 items, -2 becomes 0 and 9 becomes 4.
            int position2 = Math.min(Math.max(position, 0), this.adapter.getCount() - 1);
            ArrayList<View> recycleViews = new ArrayList<>();
            while (!this.views.isEmpty()) {
                View view = this.views.remove();
                recycleViews.add(view);
                detachViewFromParent(view);
            }
            View convertView = recycleViews.isEmpty() ? null : recycleViews.remove(0);
            View centralView = obtainItemView(position2, true, convertView);
            this.views.addLast(centralView);
            // Only one neighbour per side is built here, whatever bufferSize is; computeScroll
            // adds further items one at a time as pages change.
            if (this.bufferSize > 1) {
                int leftIndex = position2 - 1;
                int rightIndex = position2 + 1;
                if (leftIndex >= 0) {
                    View recycleView = recycleViews.isEmpty() ? null : recycleViews.remove(0);
                    this.views.addFirst(obtainItemView(leftIndex, false, recycleView));
                }
                if (rightIndex < this.adapter.getCount()) {
                    View recycleView2 = recycleViews.isEmpty() ? null : recycleViews.remove(0);
                    this.views.addLast(obtainItemView(rightIndex, true, recycleView2));
                }
            }
            // 0 when there is no left neighbour, otherwise 1.
            this.currentViewIndex = this.views.indexOf(centralView);
            this.selectedPosition = position2;
            // Children that were not reused are still only detached, so their removal is completed
            // here.
            Iterator<View> it = recycleViews.iterator();
            while (it.hasNext()) {
                removeDetachedView(it.next(), false);
            }
            requestLayout();
            scrollToPage(this.currentViewIndex, false);
            if (this.listener != null) {
                this.views.get(this.currentViewIndex);
            }
            if (this.pageListener != null) {
                this.views.get(this.currentViewIndex);
            }
        }
    }

    /**
     * Rounds the scroll position to the nearest child: with width 480 and scrollX 250, (250 + 240)
     * / 480 = 1.
     */
    private void snapToNearestPage() {
        smoothScrollToPage((getScrollX() + (getWidth() / 2)) / getWidth());
    }

    /**
     * Reports the scroll as if every adapter item were laid out in one row: with selectedPosition
     * 5 at currentViewIndex 1, width 480 and scroll 480, the listener gets (5 - 1) * 480 + 480 =
     * 2400.
     */
    @Override // android.view.View
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (this.listener != null) {
            int x = (this.selectedPosition - this.currentViewIndex) * getWidth();
            this.listener.onScroll(x + h);
        }
    }

    /**
     * Places visible children edge to edge from x 0, each at its measured size; children with
     * visibility 8 (GONE) take no space.
     */
    @Override // android.view.ViewGroup, android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != 8) {
                int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    /**
     * Always takes the screen width and three quarters of it as height, e.g. 1080 by 810, and
     * measures each child to exactly that size (1073741824 is MeasureSpec.EXACTLY).
     */
    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (this.screenWidth * 0.75f);
        setMeasuredDimension(this.screenWidth, height);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(View.MeasureSpec.makeMeasureSpec(this.screenWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(height, 1073741824));
        }
        // On the first measure, a zero-duration scroll moves to currentPage so the initial page
        // shows without animation.
        if (this.firstLayout) {
            this.scroller.startScroll(0, 0, this.currentPage * this.screenWidth, 0, 0);
            this.firstLayout = false;
        }
    }
}
