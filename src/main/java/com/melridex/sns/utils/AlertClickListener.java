package com.melridex.sns.utils;

import android.content.Context;
import android.view.View;

import com.melridex.mbsmap.R;

/**
 * Works like the menu handler but uses mode 2 and alertText, and every option here asks for text.
 * The null check covers the case where alertDialog was never set.
 * The options are the three rows of the venue-error dialog (layout dialog_mallerror_view).
 */
final class AlertClickListener implements View.OnClickListener {
	public final void onClick(View clickedView) {
		if (DialogManager.alertDialog != null) {
			DialogManager.alertDialog.dismiss();
		}
		Context context = clickedView.getContext();

		switch (clickedView.getId()) {
		case R.id.txt_error_mall_phone:
			DialogManager.showInputDialog(context, 2, DialogManager.alertText,
					"tel", true, context.getString(R.string.sdk_set_more_tel));
			break;
		case R.id.txt_error_mall_opentime:
			DialogManager.showInputDialog(context, 2, DialogManager.alertText,
					"open", true, context.getString(R.string.sdk_set_open));
			break;
		case R.id.txt_error_mall_address:
			DialogManager.showInputDialog(context, 2, DialogManager.alertText,
					"addr", true, context.getString(R.string.sdk_set_addr));
			break;
		}
	}
}
