package com.melridex.mbsmap;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Clears the animation of an ImageView once the animation has ended
 */
final class ClearAnimationListener2 implements Animation.AnimationListener {
	
	private final ImageView imageView;
	final TileLayer owner;
	
	/**
	 * Constructor
	 * @param imageView The ImageView whose animation is cleared
	 */
	ClearAnimationListener2(TileLayer owner, ImageView imageView) {
		this.owner		= owner;
		this.imageView	= imageView;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Only the end event acts. Start and repeat events are ignored.
		imageView.clearAnimation();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}

}
