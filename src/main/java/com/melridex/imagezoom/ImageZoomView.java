package com.melridex.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * A custom view for displaying a zoomable image. If it is given an instance of
 * {@link ZoomModel} that is fed by a {@link ZoomTouchListener}, then the image
 * will respond to zoom and pan gestures. The zoom model can be shared by
 * multiple {@link ImageZoomView}s, which then pan and zoom in parallel.
 */
public class ImageZoomView extends View implements Observer {

	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private Bitmap bitmap;

	private ZoomModel zoomModel;

	private float aspectRatio;

	private Rect sourceRect = new Rect();

	private Rect destRect = new Rect();

	public ImageZoomView(Context context, AttributeSet atts) {
		super(context, atts);
	}

	/**
	 * Ratio of the bitmap's aspect to the view's aspect. For example, a 200x100 bitmap in a
	 * 100x100 view gives 2.0, and values above 1 mean the bitmap is relatively wider. It depends
	 * on both sizes, so it is recomputed from setBitmap and onLayout.
	 */
	private void updateAspectRatio() {
		if (bitmap != null) {
			float bitmapAspect = ((float) bitmap.getWidth())
					/ bitmap.getHeight();
			float viewAspect = ((float) getWidth()) / getHeight();
			aspectRatio = bitmapAspect / viewAspect;
		}
	}

	/**
	 * Sets the bitmap that will be displayed.
	 */
	public final void setBitmap(final Bitmap bitmap) {
		this.bitmap = bitmap;

		updateAspectRatio();
		invalidate();
	}

	/**
	 * Sets the zoom model that will control the viewable region of the image.
	 * If multiple instances of this class are given the same zoom model, they
	 * will pan and zoom in parallel.
	 */
	public final void setZoomModel(final ZoomModel zoomModel) {
		if (this.zoomModel != null) {
			this.zoomModel.deleteObserver(this);
		}

		this.zoomModel = zoomModel;
		// The zoomModel must not be null. The previous model is detached first so this view
		// redraws for only one model.
		this.zoomModel.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (bitmap == null || zoomModel == null) {
			return;
		}

		final int SX = getWidth();
		final int SY = getHeight();
		final int BMPWIDTH = bitmap.getWidth();
		final int BMPHEIGHT = bitmap.getHeight();

		final float centerX = zoomModel.getCenterX();
		final float centerY = zoomModel.getCenterY();

		// view pixels per bitmap pixel
		final float zoomX = zoomModel.getWidthScale(aspectRatio) * SX
				/ BMPWIDTH;
		final float zoomY = zoomModel.getHeightScale(aspectRatio) * SY
				/ BMPHEIGHT;

		// The source spans SX / zoomX bitmap pixels, centered on the model center. For example,
		// SX=400, BMPWIDTH=800 and widthScale 1 give zoomX 0.5, a width of 800 and left 0.4*800...
		// with centerX 0.5, left = 400 - 400 = 0.
		sourceRect.left = (int) (centerX * BMPWIDTH - SX / (zoomX * 2));
		sourceRect.top = (int) (centerY * BMPHEIGHT - SY / (zoomY * 2));
		sourceRect.right = (int) (SX / zoomX + sourceRect.left);
		sourceRect.bottom = (int) (SY / zoomY + sourceRect.top);

		destRect.left = 0;
		destRect.top = 0;
		destRect.right = SX;
		destRect.bottom = SY;

		// Any part of the source outside the bitmap is clipped, and the destination shrinks by the
		// same amount in view pixels so the scale is kept.
		if (sourceRect.left < 0) {
			destRect.left += -sourceRect.left * zoomX;
			sourceRect.left = 0;
		}

		if (sourceRect.right > BMPWIDTH) {
			destRect.right -= (sourceRect.right - BMPWIDTH) * zoomX;
			sourceRect.right = BMPWIDTH;
		}

		if (sourceRect.top < 0) {
			destRect.top += -sourceRect.top * zoomY;
			sourceRect.top = 0;
		}

		if (sourceRect.bottom > BMPHEIGHT) {
			destRect.bottom -= (sourceRect.bottom - BMPHEIGHT) * zoomY;
			sourceRect.bottom = BMPHEIGHT;
		}

		canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int width,
			int height) {
		super.onLayout(changed, left, top, width, height);
		updateAspectRatio();
	}

	@Override
	public void update(final Observable observable, final Object data) {
		// Every model change triggers a redraw; the data argument is ignored.
		invalidate();
	}
}
