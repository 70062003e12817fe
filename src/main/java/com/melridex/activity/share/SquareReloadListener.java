/*
 * Pull-to-refresh callback for SquareActivity's list, with the same branching as
 * SquareLoadClickListener. It sends a full request when there are no posts, otherwise a
 * "FreshPreSquareInfo" fetch after the first post's id. The list's refreshing state ends when
 * onLoaded or onFailed calls onRefreshComplete.
 */
package com.melridex.activity.share;

import com.melridex.activity.Refreshable;
import com.melridex.data.SquareManager;
import com.melridex.model2.Status;

final class SquareReloadListener implements Refreshable {

	final SquareActivity activity;

	SquareReloadListener(SquareActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void refresh() {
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
