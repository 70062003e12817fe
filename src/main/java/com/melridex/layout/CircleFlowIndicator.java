package com.melridex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.melridex.R;

/**
 * CircleFlowIndicator is a custom View that works as an indicator for ViewFlow.
 * 
 */

public class CircleFlowIndicator extends View implements Animation.AnimationListener,
		ViewFlowListener {

	private ViewFlow viewFlow;

	private float dotRadius = 4;
	/**
	 * The default is three radii between centers, so the gap is one radius: r=4 gives spacing 12
	 * and gap 4.
	 */
	private float dotSpacing = dotRadius + 2 * dotRadius;
	private float selectedRingWidth = 0.5f;

	/**
	 * Time in milliseconds the CircleFlowIndicator is faded out if enabled.
	 */
	int fadeOutDuration = 0;

 
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Scroll X position of the ViewFlow.
	 */
	private int activePosition = 0;
	private int flowWidth = 0;

	/**
	 * Task that fades indicator out.
	 */
	private FadeOutTask fadeOutTask;

	/**
	 * Animation that hides the CircleFlowIndicator.
	 */
	Animation fadeAnimation;

	/**
	 * Listener that hides the indicator when the fade animation ends.
	 */
	public Animation.AnimationListener animationListener = this;

	/**
	 * Whether fading out was enabled in the layout attributes.
	 */
	private boolean fadeOutEnabled = false;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The context.
	 */
	public CircleFlowIndicator(Context context) {
		super(context);
		configurePaints(Color.WHITE, Color.WHITE, 1, 0);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.circleFlowIndicatorAttrs);

		// These indices must match the attribute order of circleFlowIndicatorAttrs: 0 active
		// color, 1 inactive color, 2 radius, 3 fade flag, 4 fade time, 5 inactive type, 6 active
		// type, 7 spacing, 8 ring width.
		int activeType = array.getInt(6, 1);

		int activeColor = array.getColor(0, Color.WHITE);

		int inactiveType = array.getInt(5, 0);

		int inactiveColor = array.getColor(1, 0x44FFFFFF);

		dotRadius = array.getDimension(2, 4);

		// The default spacing uses the radius read above, so that read must come first.
		dotSpacing = array.getDimension(7, dotRadius + 2 * dotRadius);
		selectedRingWidth = array.getDimension(8, 0.5f);
		fadeOutDuration = array.getInt(4, 0);

		fadeOutEnabled = array.getBoolean(3, false);

		configurePaints(activeColor, inactiveColor, activeType, inactiveType);
	}

	/**
	 * Schedules the fade out of the FlowIndicator if it is enabled. If the
	 * fadeOutTask is already available and running the fade out will be
	 * refreshed.
	 */
	private void scheduleFadeOut() {
		// Fading happens only for a positive duration. A running task has its timer reset instead
		// of a second task being started.
		if (fadeOutDuration > 0) {
			if (fadeOutTask != null && fadeOutTask.running) {
				// refresh if a fadeOutTask is available
				fadeOutTask.resetElapsed();
			} else {
				// set new fadeOutTask
				fadeOutTask = new FadeOutTask(this, (byte) 0);
				fadeOutTask.execute();
			}
		}
	}

	/**
	 * Configures the drawing style paint objects.
	 * 
	 * @param activeColor
	 *            Color of the active circle.
	 * @param inactiveColor
	 *            Color of the inactive circle
	 * @param activeType
	 *            0 for a stroked active circle, otherwise filled.
	 * @param inactiveType
	 *            1 for a filled inactive circle, otherwise stroked.
	 */
	private void configurePaints(int activeColor, int inactiveColor,
			int activeType, int inactiveType) {

		switch (inactiveType) {
		case 1:
			inactivePaint.setStyle(Paint.Style.FILL);
			break;
		default:
			inactivePaint.setStyle(Paint.Style.STROKE);
		}

		inactivePaint.setColor(inactiveColor);

		switch (activeType) {
		case 0:
			activePaint.setStyle(Paint.Style.STROKE);
			break;
		default:
			activePaint.setStyle(Paint.Style.FILL);
		}

		activePaint.setColor(activeColor);
	}

	/**
	 * Initiate drawing the FlowIndicator.
	 * 
	 * @param activePosition
	 *            Current scroll position of the ViewFlow.
	 */
	@Override
	public final void onScroll(int activePosition) {
		this.setVisibility(View.VISIBLE);
		scheduleFadeOut();
		// onAttach must have run first, because viewFlow is dereferenced here.
		flowWidth = viewFlow.getWidth();
		// The position wraps at the total width of the buffer. The guard avoids a modulo by zero
		// before layout.
		if (viewFlow.getBufferSize() * flowWidth != 0) {
			this.activePosition = activePosition
					% (viewFlow.getBufferSize() * flowWidth);
		} else {
			this.activePosition = activePosition;
		}
		invalidate();
	}

	/**
	 * Is called by the ViewFlow to attach the CircleFlowIndicator.
	 * 
	 * @param view
	 *            The ViewFlow to attach.
	 */
	@Override
	public final void onAttach(ViewFlow view) {
		scheduleFadeOut();
		this.viewFlow = view;
		flowWidth = this.viewFlow.getWidth();
		invalidate();
	}

	/**
	 * Measure the view and its content to determine the preferred width of the
	 * FlowIndicator.
	 * 
	 * @param widthMeasureSpec
	 *            A measure-specification of the FlowIndicator's width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int measuredWidth;
		final int measuredHeight;
		final int width = View.MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			measuredWidth = width;
		} else {

			final int bufferSize;
			if (viewFlow != null) {
				bufferSize = viewFlow.getBufferSize();

			} else {
				bufferSize = 0;
			}

			// For example, 3 dots with r=4, spacing 12 and no padding give gap 4, dots 24 and
			// width 2*4 + 24 + 1 = 33.
			final float gap = dotSpacing - 2 * dotRadius;
			final float dotsWidth = getPaddingLeft() + getPaddingRight()
					+ bufferSize * 2 * dotRadius;

			int desiredWidth = (int) ((bufferSize - 1) * gap + dotsWidth + 1);

			if (widthMode == MeasureSpec.AT_MOST) {
				desiredWidth = Math.min(desiredWidth, width);
			}
			measuredWidth = desiredWidth;
		}

		final int height = View.MeasureSpec.getSize(heightMeasureSpec);
		final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY) {
			measuredHeight = height;
		} else {
			// The height is one diameter plus padding plus 1 px.
			final int desiredHeight = (int) (2 * dotRadius + getPaddingTop()
					+ getPaddingBottom() + 1);

			if (heightMode == MeasureSpec.AT_MOST) {
				measuredHeight = Math.min(desiredHeight, height);
			} else {
				measuredHeight = desiredHeight;
			}
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Draw the FlowIndicator.
	 * 
	 * @param canvas
	 *            The canvas on which to draw the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int bufferSize;
		if (viewFlow != null) {
			bufferSize = viewFlow.getBufferSize();
		} else {
			bufferSize = 0;
		}

		final float leftPadding = getPaddingLeft();
		final float topPadding = getPaddingTop();

		float dotCenterX;
		float dotCenterY;

		for (int i = 0; i < bufferSize; i++) {
			dotCenterX = leftPadding + dotRadius + i * dotSpacing + 0;
			dotCenterY = topPadding + dotRadius;
			canvas.drawCircle(dotCenterX, dotCenterY, dotRadius, inactivePaint);
		}
		// activePosition / flowWidth is integer division, so the active dot jumps one spacing per
		// whole page. For example, 1.5 pages scrolled draws it at 1 * dotSpacing.
		float cx = flowWidth != 0 ? activePosition / flowWidth * dotSpacing : 0;

		if (bufferSize > 0) {
			dotCenterX = leftPadding + dotRadius + cx + 0;
			dotCenterY = topPadding + dotRadius;
			// The active dot is drawn over the inactive ones, with its radius enlarged by
			// selectedRingWidth.
			canvas.drawCircle(dotCenterX, dotCenterY, dotRadius
					+ selectedRingWidth, activePaint);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the indicator once the fade animation ends.
		this.setVisibility(View.GONE);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// nothing

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// nothing

	}
}
