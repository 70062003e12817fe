/*
 * Toggles a store description between its full text and a shortened form. The expanded state lives
 * in the content view's tag as a Boolean. Each click flips that tag together with the toggle label
 * and the icon.
 */
package com.melridex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.R;

/**
 * 收缩产品描述
 */
final class ExpandClickListener implements View.OnClickListener {
	final StoreDetailActivity activity;
	private final TextView contentText;
	private final TextView toggleText;
	private final ImageView toggleIcon;

    ExpandClickListener(final StoreDetailActivity activity, final TextView contentText,
			final TextView toggleText, final ImageView toggleIcon) {
        this.activity = activity;
		this.contentText = contentText;
		this.toggleText = toggleText;
		this.toggleIcon = toggleIcon;
	}

    @Override
	public final void onClick(final View v) {
		// 判断当前状态
    	final Boolean status = (Boolean) contentText.getTag();
		if (status == false) {
			toggleText.setText("收起");
			contentText.setText(activity.description);
			contentText.setTag(true);
			toggleIcon.setImageResource(R.drawable.collapse_icon);
		} else {
			toggleText.setText("显示更多");
			// The collapsed form is the first 70 characters, so the description must be at least
			// 70 characters long.
			contentText.setText(activity.description.substring(0, 70));
			contentText.setTag(false);
			toggleIcon.setImageResource(R.drawable.expand_icon);
		}
	}

}
