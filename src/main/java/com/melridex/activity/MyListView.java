/*
 * Adds pull-to-refresh to a ListView. A header row with an arrow, a progress bar and two texts is
 * measured once and hidden by a top padding equal to minus its height. onScroll records the first
 * visible position, and onTouchEvent uses it so a drag only starts while the list is at its top.
 * The drag moves the header by a third of the finger distance and steps a state machine through
 * pull, release, refreshing and done. Releasing in the release state shows the whole header and
 * calls the Refreshable; onRefreshComplete hides it again, and touch handling stays off until
 * setRefreshListener is called.
 */
package com.melridex.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melridex.R;

import java.util.Date;

/**
 *  带下刷新
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

        /**
         * Values held in state: 0 and 1 while dragging, 2 while a refresh runs, and 3 at rest with
         * the header hidden.
         */
        private final static int RELEASE_To_REFRESH = 0;
        private final static int PULL_To_REFRESH = 1;
        private final static int REFRESHING = 2;
        private final static int DONE = 3;

        private LayoutInflater inflater;

        private LinearLayout headerView;
        private TextView headerTextView;
        private ImageView arrowImage;
        private ProgressBar progressBar;
        private TextView timeTextView;
        /**
         * Set by onScroll; 0 means the header row, which is the top of the list, is the first
         * visible position.
         */
        private int firstVisibleItem;
        /**
         * Set on entering release, so that falling back to pull plays the arrow's flip-down
         * animation once.
         */
        private boolean isFlipped;
        private boolean isDragging;
        /**
         * Y of the point where the current drag began; every drag distance below is measured from
         * it.
         */
        private int startY;
        private int state;
        private boolean refreshEnabled;
        private Refreshable refreshListener;
        /**
         * The header's measured height, used both to hide it and as the pull threshold.
         */
        private int headerHeight;
        private int headerWidth;
        private RotateAnimation flipUpAnimation, flipDownAnimation;
        
        public MyListView(Context context) {
                super(context);
                initHeader(context);
        }
        public MyListView(Context context, AttributeSet attrs) {
                super(context, attrs);
                initHeader(context);
        }
        
        private void initHeader(Context context) {
            this.setCacheColorHint(context.getResources().getColor(R.color.main_background));
            this.inflater = LayoutInflater.from(context);
            headerView = (LinearLayout) inflater.inflate(R.layout.refresh_header, null);
            this.arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
            this.arrowImage.setMinimumWidth(60);
            this.arrowImage.setMinimumHeight(40);
            this.progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
            this.headerTextView = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
            this.timeTextView = (TextView) headerView.findViewById(R.id.pull_to_refresh_time);
            int height;
            View mHeader = headerView;
            ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
            if (lp == null) {
                // Without layout params the header is treated as match-parent width and
                // wrap-content height.
                lp = new ViewGroup.LayoutParams(-1, -2);
            }
            int w = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
            height = lp.height;
            int h;
            // A fixed positive height is measured exactly (1073741824 is MeasureSpec.EXACTLY);
            // otherwise UNSPECIFIED lets the header report its full content height.
            if (height > 0) {
                h = MeasureSpec.makeMeasureSpec(height, 1073741824);    
            } else {
                h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } 
            mHeader.measure(w, h);
            this.headerHeight = headerView.getMeasuredHeight();
            this.headerWidth = headerView.getMeasuredWidth();
            // A negative top padding of the full height pushes the header out of view while it
            // stays in the list.
            this.headerView.setPadding(0, this.headerHeight * -1, 0, 0);
            this.headerView.invalidate();
           
            // Added as a non-selectable header, so it takes position 0 and real items start at
            // position 1.
            addHeaderView(headerView, null, false);
            setOnScrollListener(this);
         // Header item image rotation effect to achieve animation
            this.flipUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
            this.flipUpAnimation.setInterpolator(new LinearInterpolator());
            this.flipUpAnimation.setDuration(250L);
            this.flipUpAnimation.setFillAfter(true);
            // Reverses flipUp from -180 back to 0, slightly faster. Both animations pivot on the
            // arrow's center (pivot type 1 is relative to self, at 0.5), and fill-after holds the
            // end angle until the next state change.
            this.flipDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
            this.flipDownAnimation.setInterpolator(new LinearInterpolator());
            this.flipDownAnimation.setDuration(200L);
            this.flipDownAnimation.setFillAfter(true);
            // Starts in DONE with refresh off; setRefreshListener turns refresh on.
            this.state = 3;
            this.refreshEnabled = false;
        }
        /**
         * This method is called periodically while scrolling.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
        }
        /**
         * This method is callback when scroll state is changed.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {
                // Until a refresh listener is set, every event goes straight to ListView and the
                // header never moves.
                if (this.refreshEnabled) {
                        int action = event.getAction();
                        int i = (int) event.getY();
                        int j;
                        switch (action) {
                        case MotionEvent.ACTION_DOWN:
                                // A drag may begin only when the header position is first visible,
                                // and startY becomes the press point.
                                if (this.firstVisibleItem != 0 || this.isDragging)
                                        break;
                                isDragging = true;
                                startY = i;
                                break;
                        case MotionEvent.ACTION_UP:
                                // Nothing changes while refreshing. Pull is cancelled back to
                                // done, and release becomes refreshing and calls the listener;
                                // setting done (3) in the first branch cannot trigger the state 0
                                // branch.
                                if ((state != 2) && (state != 4)) {
                                        if (state == 1) {
                                                state = 3;
                                                updateHeaderState();
                                        }
                                        if (state == 0) {
                                                state = 2;
                                                updateHeaderState();
                                                if (refreshListener != null)    
                                                        this.refreshListener.refresh();
                                        }
                                }
                                  
                                // Both flags are reset on every release, so the next gesture
                                // starts fresh.
                                isDragging = false;
                                isFlipped = false;        
                                break;
                        case MotionEvent.ACTION_MOVE:
                                j = (int) event.getY();
                                // Lets a drag start mid-gesture when scrolling brings the list to
                                // its top, measured from this point rather than from the press.
                                if ((!this.isDragging) && (this.firstVisibleItem == 0)) {
                                        this.isDragging = true;
                                        this.startY = j;
                                }
                                if ((this.state != 2) && (this.isDragging)
                                                && (this.state != 4)) {
                                        // The blocks below run one after another on the same
                                        // event, so a state set by one is handled by the later
                                        // ones at once. For example, done with a positive distance
                                        // turns into pull and gets its padding in this same move.
                                        if (state == 0) {
                                                setSelection(0);
                                                // The offset is a third of the finger distance,
                                                // truncated. With headerHeight 60, a 150 px drag
                                                // gives 50 and falls back to pull; 0 or less gives
                                                // done.
                                                if (((j - startY) / 3) < headerHeight 
                                                                && (j - startY) > 0) {
                                                        state = 1;
                                                        updateHeaderState();
                                                }else if((j - startY) <= 0){
                                                        state = 3;
                                                        updateHeaderState();
                                                }
                                        }
                                              
              if (state == 1) {
                  this.setSelection(0);
                  // With headerHeight 60, a 180 px drag gives 60, which reaches the threshold and
                  // switches to release.
                  if ((j - this.startY) / 3 >= this.headerHeight) {
                      this.state = 0;
                      this.isFlipped = true;
                      this.updateHeaderState();
                  } else if (j - this.startY <= 0) {
                      this.state = 3;
                      this.updateHeaderState();
                  }
}
                                                
              if (this.state == 3 && j - this.startY > 0) {
                  this.state = 1;
                  this.updateHeaderState();
              }
              
              // Padding is offset minus headerHeight: a 150 px drag with height 60 gives -10, so
              // the header is partly visible.
              if (this.state == 1) {
                  this.headerView.setPadding(0, -1 * this.headerHeight
                              + (j - this.startY) / 3, 0, 0);
              }
              
              // Past the threshold the padding rises above 0, so a 240 px drag gives 80 - 60 = 20
              // px of gap above the header.
              if (this.state == 0) {
                  this.headerView.setPadding(0, (j - this.startY) / 3
                              - this.headerHeight, 0, 0);
              }
                      }
              break;
                        }
               }
                // Always passed on, so normal scrolling and item clicks keep working during a
                // pull.
                return super.onTouchEvent(event);
        }
        // Update the header of the list
        private void updateHeaderState() {
                // Only views and padding are set here; callers change state before calling.
                switch (this.state) {
                case RELEASE_To_REFRESH:
                        arrowImage.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        headerTextView.setVisibility(View.VISIBLE);
                        timeTextView.setVisibility(View.VISIBLE);
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation(flipUpAnimation);
                        headerTextView.setText(getResources().getString(
                                        R.string.release_to_refresh));
                        break;
                case PULL_To_REFRESH:
                        progressBar.setVisibility(View.GONE);
                        headerTextView.setVisibility(View.VISIBLE);
                        timeTextView.setVisibility(View.VISIBLE);
                        arrowImage.clearAnimation();
                        arrowImage.setVisibility(View.VISIBLE);
                        // The arrow flips down only when coming back from release; entering pull
                        // from done leaves it unrotated.
                        if (isFlipped) {
                                isFlipped = false;
                                arrowImage.clearAnimation();
                                arrowImage.startAnimation(flipDownAnimation);
                        }
                        headerTextView.setText(getResources().getString(
                                        R.string.pull_to_refresh));
                        break;
                case REFRESHING:
                        // Zero padding shows the whole header while refreshing.
                        headerView.setPadding(0, 0, 0, 0);
                        progressBar.setVisibility(View.VISIBLE);
                        arrowImage.clearAnimation();
                        arrowImage.setVisibility(View.GONE);
                        headerTextView.setText(getResources().getString(
                                        R.string.refreshing));
                        timeTextView.setVisibility(View.VISIBLE);
                        break;
                case DONE:
                        // Done restores the hiding padding and the plain arrow image.
                        headerView.setPadding(0, headerHeight * -1, 0, 0);
                        progressBar.setVisibility(View.GONE);
                        arrowImage.clearAnimation();
                        arrowImage
                                        .setImageResource(R.drawable.pull_to_refresh_arrow);
                        headerTextView.setText(getResources().getString(
                                        R.string.pull_to_refresh));
                        timeTextView.setVisibility(View.VISIBLE);
                        break;
                }
        }
        /**
         * Stop refreshing and update the refresh time.
         */
        public final void onRefreshComplete() {
                // Needed after each refresh: in state 2 neither move nor up changes the state, so
                // the header stays shown until this runs.
                state = DONE;
                timeTextView.setText(getResources().getString(R.string.time_update) + 
                				new Date().toLocaleString());
                updateHeaderState();
        }
        /**
         * Shows the current update time and sets the adapter.
         */
        public final void setAdapterWithTime(BaseAdapter adapter) {
                // Only the time text changes here; the refresh state is left as it is.
                timeTextView.setText(getResources().getString(R.string.time_update)+ 
                		new Date().toLocaleString());
                super.setAdapter(adapter);
        }
        /**
         * Sets the listener notified when a refresh is triggered and enables pull to refresh.
         */
        public final void setRefreshListener(Refreshable listener) {
                this.refreshListener = listener;
                this.refreshEnabled = true;
        }
}
