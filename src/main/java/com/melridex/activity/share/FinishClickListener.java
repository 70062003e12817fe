/*
 * Click handler that simply finishes the mall list activity without setting any result.
 */
package com.melridex.activity.share;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener {

	final MallListActivity activity;
	
	FinishClickListener(MallListActivity mallListActivity) {
		activity = mallListActivity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
