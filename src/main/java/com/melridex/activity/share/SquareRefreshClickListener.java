/*
 * Footer click listener for SquareActivity: switches the footer to its loading text and spinner,
 * then calls loadNextPage. onLoaded or onFailed switches the footer back.
 */
package com.melridex.activity.share;

import android.view.View;

import com.melridex.R;

final class SquareRefreshClickListener implements View.OnClickListener {

	final SquareActivity activity;

	SquareRefreshClickListener(SquareActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {

		activity.loadMoreText.setText(activity.getResources()
				.getString(R.string.loading_tip1));
		activity.loadMoreProgress.setVisibility(View.VISIBLE);

		activity.loadNextPage();
	}

}
