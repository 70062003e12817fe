package com.melridex.sns.sina;

import com.melridex.layout.SizeCallback;

/** 对键盘的收起和弹起作出监听 */
final class LayoutSizeListener implements SizeCallback {
	final NewSinaWeibo activity;
	
	LayoutSizeListener(NewSinaWeibo activity) {
		this.activity = activity;
	}
	@Override
	public final void onSizeChanged(int w, int h) {
        // ResizeLinearLayout passes (new height, old height). An old height of zero or less (the
        // first layout) is ignored. A layout that grew counts as keyboard hidden, one that shrank
        // as shown. Each change starts a new thread for ProgressRunnable.
        if (h > 0) {
			if (w > h) {
				activity.keyboardShown = false;
				new Thread(new ProgressRunnable(activity, false)).start();
			} else {
				activity.keyboardShown = true;
				new Thread(new ProgressRunnable(activity, true)).start();
			}
        }
	}
}
