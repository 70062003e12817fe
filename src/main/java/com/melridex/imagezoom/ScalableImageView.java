/*
 * An ImageView that moves and resizes itself inside a container whose size is passed to the
 * constructor, by setting its own frame in onLayout from offsetX/offsetY and the image size times
 * scale. A one-finger drag changes the offsets, and a two-finger pinch computes a bounded factor
 * and hands it to zoomAt. On release the image is snapped back into the container, or centred in
 * it, and a translate animation slides it from where it was. setImageSize must be called first,
 * because layout and the zoom limits both use the stored image size.
 */
package com.melridex.imagezoom;

import android.content.Context;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public final class ScalableImageView extends ImageView {
	/**
	 * Raw screen coordinates are used for dragging because the view itself moves under the finger,
	 * so view-local coordinates would shift with every relayout.
	 */
	private int lastRawX;
	private int lastRawY;
	/**
	 * Size of the containing area, used for centring and for snapping back on release.
	 */
	private int viewWidth;
	private int viewHeight;
	/**
	 * Distance from the finger's raw position to the image's top-left corner at ACTION_DOWN, kept
	 * constant during a drag.
	 */
	private int touchOffsetX;
	private int touchOffsetY;
	// 0: idle, 1: dragging, 2: pinching
	private int touchMode = 0;
	private float scaleStep = 0.04f;
	private int initialWidth;
	private int initialHeight;
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * Current zoom relative to imageWidth/imageHeight, kept by onTouchEvent between minScale and
	 * maxScale.
	 */
	private float scale = 1.0f;
	private int offsetX = 0;
	private int offsetY = 0;
	float baseScale = 1.0f;
	float lastScaleFactor = 1.0f;
	float prevOffsetX = 0;
	float prevOffsetY = 0;
	private int touchX = 0;
	private int touchY = 0;
	float pinchStartDistance = 1f;
	float zoomOrigin = 0f;
	float zoomPivot = 0f;
	PointF pinchCenter = new PointF();
	private TranslateAnimation bounceAnimation;
	float maxZoomStart = 2.7f;
	float minZoomStart = 0.8f;
	/**
	 * Bounds on scale that onTouchEvent enforces when it clamps the pinch factor.
	 */
	float maxScale = 2.5f;
	float minScale = .9f;
	/**
	 * Bounds on the factor applied by a single move event, so one jump in finger spacing cannot
	 * zoom abruptly.
	 */
	float maxScaleFactor = 1.66f;
	float minScaleFactor = .66f;
	/**
	 * Factors strictly between these two values are skipped as too small to apply.
	 */
	float snapUpper = 1.01f;
	float snapLower = 0.99f;
	PointF touchPoint = new PointF();
	PointF imagePoint = new PointF();

	public ScalableImageView(Context context, int width, int height) {
		super(context);
		setPadding(0, 0, 0, 0);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * Distance between the first two pointers of the event.
	 */
	private static float pointerSpacing(MotionEvent event) {
		// Indices 0 and 1 are read directly, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * center image relative to the containing, smaller-ish container
	 */
	public final void centerImage() {
		// Only axes where the scaled image is smaller than the container are centred, for example
		// viewWidth 480 and imageWidth 300 at scale 1 give offsetX 90; the other axis keeps its
		// offset.
		if (viewWidth > imageWidth * scale) {
			offsetX = (int) (viewWidth - (imageWidth * scale)) / 2;
		}
		if (viewHeight > imageHeight * scale) {
			offsetY = (int) (viewHeight - (imageHeight * scale)) / 2;
		}

		requestLayout();
	}

	public final void setImageSize(int w, int h) {
		// The initial size is reset together with the current size, and zoomAt measures its limits
		// against it.
		imageWidth = w;
		imageHeight = h;
		initialWidth = w;
		initialHeight = h;
	}

	/**
	 * Scales the image by the given factor around the given point.
	 *
	 * @return false if the scale limit is already reached in that direction
	 */
	public final boolean zoomAt(final float decay, final PointF toPointer) {
		// Growing is refused once either scaled side reaches maxScale times its initial size, and
		// shrinking once either reaches minScale times it.
		if (((((int) (imageWidth * scale) >= (initialWidth * maxScale))
				|| ((int) (imageHeight * scale) >= (initialHeight * maxScale))) && (decay > 1))
				|| ((((int) (imageWidth * scale) <= (initialWidth * minScale))
						|| ((int) (imageHeight * scale) <= (initialHeight * minScale))) && (decay < 1f))) {
			return false;
		}
		touchPoint.x = toPointer.x;
		touchPoint.y = toPointer.y;
		// get the pointer relative to the zoomable image
		final int prevX = offsetX;
		final int prevY = offsetY;
		// The pointer is converted to unscaled image coordinates using the old scale before scale
		// changes.
		imagePoint.x = ((touchPoint.x - prevX) / scale);
		imagePoint.y = ((touchPoint.y - prevY) / scale);

		scale *= decay;
		// keep the pinch point under the fingers
		final int newOffsetX = (int) (touchPoint.x - (imagePoint.x * scale));
		final int newOffsetY = (int) (touchPoint.y - (imagePoint.y * scale));
		offsetX = newOffsetX;
		offsetY = newOffsetY;

		requestLayout();
		return true;
	}

	@Override
	protected final void onLayout(boolean changed, final int left, final int top,
			final int right, final int bottom) {
		if (changed) {
			// Positions the view inside its parent at the offsets, with the scaled size; every
			// requestLayout here leads to this frame.
			setFrame(offsetX, offsetY, offsetX + (int) (imageWidth * scale), offsetY
					+ (int) (imageHeight * scale));
		}
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchX = (int) event.getX();

				touchY = (int) event.getY();
				pinchStartDistance = 0;
				touchMode = 1;
				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();
				// Stores where the finger grabbed the image relative to its corner.
				touchOffsetX = (lastRawX - offsetX);
				touchOffsetY = (lastRawY - offsetY);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pinchStartDistance = pointerSpacing(event);
				touchMode = 2;
				break;
			case MotionEvent.ACTION_MOVE:
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				if (touchMode == 1) {
					// The offset follows the raw position recorded at the previous event, and the
					// current raw position is then stored for the next one.
					prevOffsetX = (lastRawX - touchOffsetX) + offsetX;
					prevOffsetY = (lastRawY - touchOffsetY) + offsetY;
					offsetX = (lastRawX - touchOffsetX);
					offsetY = (lastRawY - touchOffsetY);
					requestLayout();
					lastRawX = (int) event.getRawX();
					lastRawY = (int) event.getRawY();
				} else if (touchMode == 2) {
					final float newPinchDistance = pointerSpacing(event);
					if (pinchStartDistance == 0) {
						pinchStartDistance = newPinchDistance;
						break;
					}
					// Finger spacings under 50 pixels only reset the baseline, so ratios are not
					// taken from a tiny starting distance.
					if (pinchStartDistance < 50) {
						pinchStartDistance = newPinchDistance;
						break;
					}

					// Event coordinates are relative to this view, so adding the offsets turns the
					// midpoint into container coordinates, the same space offsetX lives in.
					pinchCenter.set(
							(offsetX + ((event.getX(0) + event.getX(1)) / 2)),
							(offsetY + ((event.getY(0) + event.getY(1)) / 2)));
					float scaleFactor = newPinchDistance / pinchStartDistance;
					if (scaleFactor > maxScaleFactor) {
						scaleFactor = maxScaleFactor;
					}
					if (scaleFactor < minScaleFactor) {
						scaleFactor = minScaleFactor;
					}

					// For example, at scale 2.4 a factor of 1.2 would give 2.88, so it is cut to
					// 2.5 / 2.4, about 1.042.
					if ((scaleFactor > 1) && ((scale * scaleFactor) > maxScale)) {
						scaleFactor = (maxScale / scale);
					} else if ((scaleFactor < 1) && (scale * scaleFactor) < minScale) {
						scaleFactor = (minScale / scale);
					}
					// ignore changes too small to matter
					if ((scaleFactor < snapUpper) && (scaleFactor > snapLower)) {
						// -1 marks the step as skipped; the baseline distance is then left alone,
						// so small movements add up until they pass 1 percent.
						scaleFactor = -1.0f;
					}

					if (scaleFactor > 0.0f) {
						lastScaleFactor = scaleFactor;
						zoomAt(scaleFactor, pinchCenter);
						pinchStartDistance = newPinchDistance;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// move the image back into the container and animate the jump
				int ctop;
				// getHeight and getTop still describe the current frame here, because
				// requestLayout only takes effect later.
				if (getHeight() <= viewHeight) { // smaller than the container
					// ctop is how far the view now sits below its centred position, for example
					// viewHeight 800, height 600 and top 150 give centered 100 and ctop 50.
					int centered = (int) ((viewHeight - getHeight()) / 2);
					ctop = getTop() - centered;
					if (ctop != 0) {
						offsetY = centered;
						requestLayout();
					}
				} else { // taller than the container
					ctop = getTop();
					// bottom is negative when the image's lower edge sits above the container's
					// bottom.
					int bottom = getHeight() - viewHeight + getTop();
					if (ctop > 0) {
						offsetY = 0;
						requestLayout();
					} else if (bottom < 0) {
						// Aligns the lower edge with the container's bottom, and ctop becomes that
						// negative gap so the animation starts from the old place.
						offsetY = viewHeight - (int) (imageHeight * scale);
						requestLayout();
						ctop = bottom;
					} else {
						ctop = 0;
					}
				}
				int cleft;
				if (getWidth() <= viewWidth) { // narrower than the container
					int centered = (int) ((viewWidth - getWidth()) / 2);
					cleft = getLeft() - centered;
					if (cleft != 0) {
						offsetX = centered;
						requestLayout();
					}
				} else { // wider than the container
					cleft = getLeft();
					int right = getWidth() - viewWidth + getLeft();
					if (cleft > 0) {
						offsetX = 0;
						requestLayout();
					} else if (right < 0) {
						offsetX = viewWidth - (int) (imageWidth * scale);
						requestLayout();
						cleft = right;
					} else {
						cleft = 0;
					}
				}

				if ((cleft != 0) || (ctop != 0)) {
					// The view is already laid out at its new place, so starting the translation
					// at (cleft, ctop) draws it at the old place and slides it into the new one
					// over 300 ms.
					bounceAnimation = new TranslateAnimation(cleft, 0, ctop, 0);
					bounceAnimation.setDuration(300);
					this.startAnimation(bounceAnimation);
				}
				touchMode = 0;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting either finger ends the gesture, so the remaining finger does not drag
				// until a new ACTION_DOWN.
				touchMode = 0;
				pinchStartDistance = 0;
				break;
			default:
				break;
		}
		// Every event is consumed, so this view receives the whole gesture.
		return true;
	}
}
