/*
 * Reload-button listener for SquareActivity. With no posts, it makes sure a registered loader
 * exists and repeats the full first request. Otherwise it asks for posts newer than the first one,
 * which onLoaded prepends.
 */
package com.melridex.activity.share;

import android.view.View;

import com.melridex.data.SquareManager;
import com.melridex.model2.Status;

final class SquareLoadClickListener implements View.OnClickListener {

	final SquareActivity activity;

	SquareLoadClickListener(SquareActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.items == null || activity.items.size() == 0) {

			if (activity.squareLoader == null) {
				activity.squareLoader = new SquareManager(activity);
				activity.squareLoader.addListener(activity);

			}

			activity.requestSquareInfo();
		} else {

			if (activity.squareLoader == null) {
				activity.squareLoader = new SquareManager(activity);
				
			}

			if (activity.items.size() != 0) {

				// The first item's id is the since-cursor: with items [X, Y] only posts after X.id
				// are requested.
				Status status = (Status) activity.items.get(0);

				long sinceId = status.id;

				activity.squareLoader
						.fetchAsync(
								"FreshPreSquareInfo",
								activity.squareName,
								sinceId,
								com.melridex.sns.sina.sdk.api.FeatureType.ALL);

			}
		}
	}

}
