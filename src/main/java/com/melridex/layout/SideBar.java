/*
 * Draws 27 entries, '#' and then A to Z, spread evenly down the view's height, and maps each
 * touch's height to one of them. While the finger is down, the hint view shows that entry and the
 * list jumps to its section; lifting or cancelling hides the hint again. Either view may be left
 * unset.
 */
package com.melridex.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Letter index beside a sectioned list. Touching a letter shows it in the hint view and moves
 * the list to that letter's section; the top entry ('!', drawn as "#") moves to the top.
 */
public class SideBar extends View {
	private static final char[] LETTERS = "!ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private ListView listView;
	private TextView hintView;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// Scaled pixels, so the letters follow the user's font size.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public final void setListView(ListView listView) {
		this.listView = listView;
	}

	public final void setHintView(TextView hintView) {
		this.hintView = hintView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (hintView != null) {
				hintView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// With height 540, each row is 20 px, so y = 45 gives 45 * 27 / 540 = 2.25, index 2, 'B'.
		int index = (int) (event.getY() * LETTERS.length / getHeight());
		// Dragging above or below the view gives an index under 0, or 27 at the very bottom.
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		char letter = LETTERS[index];
		if (hintView != null) {
			hintView.setText(index == 0 ? "#" : String.valueOf(letter));
			hintView.setVisibility(View.VISIBLE);
		}
		if (listView != null) {
			ListAdapter adapter = listView.getAdapter();
			// the city list has a header row, which wraps its adapter
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof SectionIndexer) {
				// The section passed is the character code itself; a -1 result leaves the list
				// where it is.
				int position = ((SectionIndexer) adapter).getPositionForSection(letter);
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		}
		// Claiming the down event keeps the move events coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			String label = i == 0 ? "#" : String.valueOf(LETTERS[i]);
			// Baseline sits half the spare row space above the row's bottom: a 20 px row and 12 px
			// text give 4 px.
			canvas.drawText(label, x, rowHeight * (i + 1) - (rowHeight - paint.getTextSize()) / 2, paint);
		}
	}
}
