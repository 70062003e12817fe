package com.melridex.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loading dialog of the screens. A load that ends shows its outcome in the dialog for a moment
 * before the dialog closes; a load counted in stages shows its percentage.
 */
public class ProgressDialog extends android.app.ProgressDialog {
	/** Number of stages of the load shown by updatePercent. */
	public int total;
	/** The stage updatePercent shows next. */
	public int percent;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ProgressDialog(Context context) {
		super(context);
	}

	public static ProgressDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows msg, then closes after half a second.
	 */
	public final void dismissDialogOnSuccess(String msg) {
		setMessage(msg);
		handler.postDelayed(new DismissRunnable(this), 500);
	}

	/**
	 * Shows msg, then closes after a second and a half, long enough to read why the load failed.
	 */
	public final void dismissDialogOnFail(String msg) {
		setMessage(msg);
		handler.postDelayed(new DismissRunnable(this), 1500);
	}

	/**
	 * Shows stage percent of total as a percentage and moves on to the next stage: with total 6,
	 * stage 3 shows 50%.
	 */
	public final void updatePercent() {
		setMessage(percent * 100 / total + "%");
		percent++;
	}
}
