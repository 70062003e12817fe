/*
 * Click handler that closes the mall list screen and hands RESULT_OK, with an intent aimed at
 * MainActivity, back to whichever activity started it.
 */
package com.melridex.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melridex.activity.MainActivity;

final class BackClickListener implements android.view.View.OnClickListener
{

	public final void onClick(View view) {
		
		Intent intent = new Intent(activity, MainActivity.class);
        // The result has to be set before finish() so that it reaches the caller.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
	}

	BackClickListener(MallListActivity MallListActivity) {
		super();
		activity = MallListActivity;
	}

	final MallListActivity activity;
}
