/*
 * An ImageView holding an AdInfo, with clicks handled by AdImageClickListener; it also forwards
 * every ACTION_DOWN to the hosting MainActivity's mViewFlow, so it must be created inside a
 * MainActivity.
 */
package com.melridex.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.melridex.activity.MainActivity;
import com.melridex.model.AdInfo;

public class AdImageView extends ImageView {
	AdInfo adInfo;
	Context context;

	public AdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnClickListener(new AdImageClickListener(this));
	}

	public final void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// let the activity's view flow see the touch as well
			((MainActivity) context).mViewFlow.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}
