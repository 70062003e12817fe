/*
 * A ViewSwitcher that shows a progress bar (child 0) while an ImageLoader fetches a URL into an
 * ImageView (child 1). The constructors that take a URL start loading at once. The attribute
 * constructor loads nothing until setUrl and then load are called. Both child views are created on
 * the first load and reused by later loads. When a load finishes, onLoadFinished hides the
 * progress bar and switches to the image only on success. reset goes back to child 0.
 */
package com.melridex.webimage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.melridex.mbsmap.ImageLoader;
import com.melridex.mbsmap.LoadListener;

import java.util.concurrent.RejectedExecutionException;

public class WebImageView extends ViewSwitcher implements LoadListener {
	
	private String url;
	
	private ProgressBar progressBar;
	private ImageView imageView;
	/**
	 * Optional. When set, it replaces the progress bar's own spinner drawable.
	 */
	private Drawable placeholderDrawable;
	private ScaleType scaleType = ScaleType.CENTER_CROP;

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setSource(null);
	}

	public WebImageView(Context context, String linkImage) {
		super(context);
		this.setSource(linkImage);
	}

	public WebImageView(Context context, String linkImage, Drawable placeholderDrawable) {
		super(context);
		this.placeholderDrawable = placeholderDrawable;
		this.setSource(linkImage);
	}

	private void setSource(String url) {
		this.url = url;
		if (this.url != null) {
			this.load();
		}
	}
	
	/**
	 * Each call makes a new ImageLoader that reports back to this view, and it does nothing while
	 * the URL is null.
	 */
	public final void load() {
		
		if (this.url != null) {
			ImageLoader imageLoader = new ImageLoader();
			imageLoader.setListener(this);
			
			if (this.imageView == null) {

				Context context = this.getContext();

				// create and add the progress bar view. This is just a
				// place-holder...
				progressBar = new ProgressBar(context);
				progressBar.setIndeterminate(true);
				// Starts the drawable only if it is an AnimationDrawable, since a frame animation
				// does not run on its own.
				Drawable indeterminateDrawable = this.placeholderDrawable != null ? this.placeholderDrawable : progressBar.getIndeterminateDrawable();
				progressBar.setIndeterminateDrawable(indeterminateDrawable);
				if (indeterminateDrawable instanceof AnimationDrawable)
					((AnimationDrawable) indeterminateDrawable).start();
				// Sized from the drawable, e.g. a 48x48 drawable gives a centered 48x48 box. An
				// intrinsic size of -1 equals MATCH_PARENT in FrameLayout.LayoutParams.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(indeterminateDrawable.getIntrinsicWidth(), indeterminateDrawable.getIntrinsicHeight());
				params.gravity = Gravity.CENTER;
				this.addView(progressBar, 0, params);
				
				// create and add the image view...
				Context imageViewContext = this.getContext();
				imageView = new ImageView(imageViewContext);
				imageView.setScaleType(this.scaleType);
				FrameLayout.LayoutParams imageviewLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				imageviewLayout.gravity = Gravity.CENTER;
				this.addView(imageView, 1, imageviewLayout);
			}
			
			try {
				if (!imageLoader.display(this.url, this.imageView)) {
					// display() returned false: show the image view at once
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);
					}
				}
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets the scale type to use for the image view.
	 * Takes effect only if set before the image view is created.
	 */
	public final void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	/**
	 * Only stores the URL. Call load() afterwards to fetch it.
	 */
	public final void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public final void onLoadFinished(boolean success) {
		if (this.progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		// On failure the progress bar is hidden but child 0 stays displayed, so the view looks
		// empty.
		if (success) {
			this.setDisplayedChild(1);
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		this.setDisplayedChild(0);
	}
}
