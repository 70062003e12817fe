/*
 * Keeps a ViewFlow's selection when its adapter data changes. onChanged looks for the adapter item
 * equal to the current child view, records its index as selectedPosition, then rebuilds the views.
 * If no item matches, the previous selectedPosition stays.
 */
package com.melridex.layout;

import android.database.DataSetObserver;
import android.view.View;

/**
 * Responsible for handling dynamic adapter changes.
 */
final class ViewFlowDataObserver extends DataSetObserver {

	final ViewFlow flow;

	/**
	 * @param flow
	 *            the flow
	 */
	ViewFlowDataObserver(ViewFlow flow) {
		super();
		this.flow = flow;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onChanged() {
		View currentView = flow.getChildAt(flow.currentViewIndex);

		if (currentView != null) {
			for (int i = 0; i < flow.adapter.getCount(); i++) {
				if (currentView.equals(flow.adapter.getItem(i))) {
					flow.selectedPosition = i;
					break;
				}
			}
		}

		flow.resetViews();
	}

	@Override
	public final void onInvalidated() {
	}
}
